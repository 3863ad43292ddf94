/*
 * Resolves the current Locale through a replaceable function, which by default returns the first
 * locale of the context's resource configuration.
 */
package unnamed

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.util.Locale

object LocaleProvider {
    // 可替换的语言解析方式，默认取系统配置中的第一个语言
    var localeResolver: (Context) -> Locale = { context ->
        ConfigurationCompat.getLocales(context.resources.configuration)[0]
    }

    fun resolveLocale(context: Context): Locale = localeResolver(context)
}
