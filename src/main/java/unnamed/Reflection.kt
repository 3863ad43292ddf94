/*
 * Turns Kotlin classes, lambdas, and function and property references into reflection objects by
 * passing every call to a single ReflectionFactory. The factory is chosen once, when the object is
 * initialized. The full implementation is used if it can be loaded by name; otherwise the plain
 * ReflectionFactory is used as a fallback.
 */
package unnamed

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.MutablePropertyReference2
import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.PropertyReference2
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.ReflectionFactory
import kotlin.reflect.KClass
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KMutableProperty2
import kotlin.reflect.KProperty0
import kotlin.reflect.KProperty1
import kotlin.reflect.KProperty2

public object Reflection {
    /**
     * Create [KClass] for the given Java class.
     */
    fun getOrCreateKotlinClass(jClass: Class<*>?): KClass<*> {
        return factory.getOrCreateKotlinClass(jClass)
    }

    /**
     * Creates a [KDeclarationContainer] for the given Java class.
     *
     * @param jClass the Java class
     * @return a [KDeclarationContainer] for the given Java class
     */
    fun getOrCreateKotlinPackage(jClass: Class<*>?): KDeclarationContainer {
        return factory.getOrCreateKotlinPackage(jClass, "")
    }

    /**
     * There are two overloads, one for Lambda and one for FunctionBase; both return the factory's
     * rendering.
     */
    fun renderLambdaToString(lambda: Lambda<*>): String {
        return factory.renderLambdaToString(lambda)
    }

    fun renderLambdaToString(lambda: FunctionBase<*>): String {
        return factory.renderLambdaToString(lambda)
    }

    fun functionRef(f: FunctionReference): KFunction<*> {
        // The factory's return value is returned. The property
        // methods below do the same.
        return factory.function(f)
    }


    fun property0(p: PropertyReference0): KProperty0<*> {
        return factory.property0(p)
    }

    fun mutableProperty0(p: MutablePropertyReference0): KMutableProperty0<*> {
        return factory.mutableProperty0(p)
    }

    fun property1(p: PropertyReference1): KProperty1<*, *> {
        return factory.property1(p)
    }

    fun mutableProperty1(p: MutablePropertyReference1): KMutableProperty1<*, *> {
        return factory.mutableProperty1(p)
    }

    fun property2(p: PropertyReference2): KProperty2<*, *, *> {
        return factory.property2(p)
    }

    fun mutableProperty2(p: MutablePropertyReference2): KMutableProperty2<*, *, *> {
        return factory.mutableProperty2(p)
    }

    /**
     * The class is looked up by name at runtime, so the full implementation is used only if it is
     * on the classpath. Each of the four caught failures yields null, and the elvis operator then
     * falls back to a plain ReflectionFactory. Any other throwable propagates and makes
     * initialization of this object fail.
     */
    val factory: ReflectionFactory = try {
        // newInstance needs a public no-argument constructor. A ClassCastException here means the
        // class exists but is not a ReflectionFactory.
        Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance() as ReflectionFactory
    } catch (e: ClassCastException) {
        null
    } catch (e: ClassNotFoundException) {
        null
    } catch (e: InstantiationException) {
        null
    } catch (e: IllegalAccessException) {
        null
    } ?: ReflectionFactory()
}
