// Stand-in for the view accessors that Kotlin Android Extensions generates for layout activity_play.xml.
package kotlinx.android.synthetic.main.activity_play

import android.app.Activity
import com.obdario.sj.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

inline val Activity.video_player: StandardGSYVideoPlayer get() = findViewById(R.id.video_player)
