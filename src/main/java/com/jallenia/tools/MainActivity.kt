/*
 * Lays out the launcher and ties each entry view to one action: seven entries start a screen
 * through that screen's own start helper, and two swap a fragment into fragment_container. The
 * id-to-action map is walked once in onCreate. Every binding goes through onSingleClick, so a tap
 * within 500 ms of the last tap that ran is dropped.
 */
package com.jallenia.tools

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.jallenia.tools.activity.SaccadeActivity
import com.jallenia.tools.fragment.FlipRedPacketFragment
import com.jallenia.tools.fragment.ShakeFragment
import com.jallenia.tools.wifi.ui.activity.DevicesSafeActivity
import com.jallenia.tools.wifi.ui.activity.GameOptimizationActivity
import com.jallenia.tools.wifi.ui.activity.NetAccelerationSecondStyleActivity
import com.jallenia.tools.wifi.ui.activity.NetSafeActivity
import com.jallenia.tools.wifi.ui.activity.VideoOptimizationActivity
import com.jallenia.tools.wifi.ui.activity.WiFiSafeActivity
import unnamed.onSingleClick

/** The launcher: an entry for each screen that nothing else opens, and the two fragments. */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Each id must exist in activity_main: findViewById returns null for a missing one, and
        // passing that null as the onSingleClick receiver throws.
        mapOf<Int, () -> Unit>(
            R.id.entry_saccade to { SaccadeActivity.startActivity(this) },
            R.id.entry_net_safe to { NetSafeActivity.startActivity(this, true) },
            R.id.entry_wifi_safe to { WiFiSafeActivity.startActivity(this, true, 1) },
            R.id.entry_devices_safe to { DevicesSafeActivity.startActivity(this, true, 1) },
            R.id.entry_game_optimization to { GameOptimizationActivity.startActivity(this, true) },
            R.id.entry_video_optimization to { VideoOptimizationActivity.startActivity(this, true) },
            R.id.entry_net_acceleration to { NetAccelerationSecondStyleActivity.startActivity(this, true) },
            R.id.entry_shake to { show(ShakeFragment()) },
            R.id.entry_flip_red_packet to { show(FlipRedPacketFragment()) }
        ).forEach { (id, open) -> findViewById<View>(id).onSingleClick { open() } }
    }

    private fun show(fragment: Fragment) {
        // replace drops whatever fragment the container holds, and addToBackStack lets Back undo
        // the swap, which leaves the container empty again.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }
}
