/*
 * Lists this device's addresses once, on the main thread, when the page opens, with one line per
 * address.
 */
package com.jallenia.tools.activity

import android.content.Context
import android.content.Intent
import com.jallenia.tools.model.CheckEnum
import java.net.NetworkInterface

/** 本机IP: this phone's own addresses, from its network interfaces. */
class IpActivity : ToolPageActivity() {

    override fun title() = "本机IP"

    override fun initView() {
        super.initView()
        // Every non-loopback address of every interface, IPv4 or IPv6, becomes a line "interface:
        // address"; an interface with only loopback addresses adds no line.
        val addresses = NetworkInterface.getNetworkInterfaces().toList().flatMap { nif ->
            nif.inetAddresses.toList().filter { !it.isLoopbackAddress }.map { "${nif.name}: ${it.hostAddress}" }
        }
        show(addresses.joinToString("\n").ifEmpty { "未找到本机IP" })
    }

    companion object {
        fun launch(context: Context, checkEnum: CheckEnum, darkID: Boolean?) {
            context.startActivity(Intent(context, IpActivity::class.java).apply {
                putExtra("checkEnum", checkEnum)
                // darkID becomes BaseLibActivity.darkID, and a null value reads back as false
                // there.
                putExtra("darkID", darkID)
            })
        }
    }
}
