package com.obdario.sj.zxing.android

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.obdario.sj.R

/**
 * The QR scanner. There is no camera here, so the code is read (zxing) from a picture the user
 * picks; the text goes back under "preferences_scan_result" with RESULT_OK, as the camera scanner
 * answers. A picture without a code says so and lets the user pick again; backing out cancels.
 */
class CaptureActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_SCAN_RESULT = "preferences_scan_result"
    }

    private val pickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val text = if (result.resultCode == Activity.RESULT_OK) result.data?.data?.let { uri ->
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        }?.let { decode(it) } else null
        if (text != null) {
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SCAN_RESULT, text))
            finish()
        } else if (result.resultCode == Activity.RESULT_OK) {
            Toast.makeText(this, R.string.scan_no_code, Toast.LENGTH_SHORT).show()
            pick()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) pick()
    }

    private fun pick() {
        pickLauncher.launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
    }

    private fun decode(bitmap: android.graphics.Bitmap): String? {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return try {
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: Exception) {
            null
        }
    }
}
