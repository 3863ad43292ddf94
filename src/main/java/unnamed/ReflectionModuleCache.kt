/*
 * Finds, by reflection, the name of the Java module that a continuation's class belongs to, and
 * caches the three reflective methods after the first attempt. A failed lookup is cached as the
 * NO_METHODS sentinel, so later calls return null without retrying. The suppression allows
 * references to the internal BaseContinuationImpl type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.lang.reflect.Method
import kotlin.coroutines.jvm.internal.BaseContinuationImpl

internal object ReflectionModuleCache {

    class MethodHolder(
        @JvmField val getModuleMethod: Method?,
        @JvmField val getDescriptorMethod: Method?,
        @JvmField val getNameMethod: Method?
    )

    /**
     * Null until install first runs; after that it holds either resolved methods or NO_METHODS.
     */
    @JvmField
    var cache: MethodHolder? = null

    @JvmField
    val NO_METHODS = MethodHolder(null, null, null)

    /**
     * Any Exception, for example on a runtime without java.lang.Module, yields NO_METHODS. Either
     * result is stored in cache before it is returned.
     */
    fun install(continuation: BaseContinuationImpl): MethodHolder =
        try {
            val getModuleMethod: Method = Class::class.java.getDeclaredMethod("getModule")
            val moduleClass: Class<*> = continuation.javaClass.classLoader.loadClass("java.lang.Module")
            val getDescriptorMethod: Method = moduleClass.getDeclaredMethod("getDescriptor")
            val moduleDescriptorClass: Class<*> =
                continuation.javaClass.classLoader.loadClass("java.lang.module.ModuleDescriptor")
            val getNameMethod: Method = moduleDescriptorClass.getDeclaredMethod("name")
            MethodHolder(getModuleMethod, getDescriptorMethod, getNameMethod)
        } catch (t: Exception) {
            NO_METHODS
        }.also { cache = it }

    fun getModuleName(continuation: BaseContinuationImpl): String? {
        val holder: MethodHolder = cache ?: install(continuation)
        // NO_METHODS means the module API could not be found:
        if (holder === NO_METHODS) {
            return null
        }
        // Determine the actual name, if anything, within the holder:
        val module: Any = (holder.getModuleMethod?.invoke(continuation.javaClass) ?: return null)
        val descriptor: Any = (holder.getDescriptorMethod?.invoke(module) ?: return null)
        return holder.getNameMethod?.invoke(descriptor) as? String
    }
}
