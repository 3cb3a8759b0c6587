-- An example app: shows a toast with no options, then one with each option.
local toast = require "plugin.toast"

toast.show("Hello from Lua")
toast.show("A long toast", { duration = "long" })
toast.show("Top left", { gravity = "TopLeft" })
toast.show("Moved 10 dp right and 20 dp down", { gravity = "TopLeft", offset = { 10, 20 } })
