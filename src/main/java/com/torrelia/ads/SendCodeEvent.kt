/*
 * An event on the bus between the SDK's screens: its kind is [action] (for example
 * "action.logout", "action.login_failed", "send_code.success"), with an optional message.
 */
package com.torrelia.ads

class SendCodeEvent @JvmOverloads constructor(val action: String, val message: String? = null)
