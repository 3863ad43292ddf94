package unnamed

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.MutablePropertyReference2
import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.PropertyReference2

/**
 * Delegates every call to a factory chosen once, when this object is initialized.
 */
public object Reflection {
    /**
     * Create [KotlinClass] for the given Java class.
     */
    fun getOrCreateKotlinClass(jClass: Class<*>?): KotlinClass {
        return factory.a(jClass)
    }

    /**
     * Creates a [KotlinPackage] for the given Java class.
     *
     * @param jClass the Java class
     * @return a [KotlinPackage] for the given Java class
     */
    fun getOrCreateKotlinPackage(jClass: Class<*>?): KotlinPackage {
        return factory.a(jClass, "")
    }

    fun renderLambdaToString(lambda: Lambda<*>): String {
        return factory.a(lambda)
    }

    fun renderLambdaToString(lambda: FunctionWithArity): String {
        return factory.a(lambda)
    }

    fun functionRef(f: FunctionReference): KotlinFunction {
        // The factory's return value is ignored and the same reference is returned. The property
        // methods below do the same.
        factory.a(f)
        return f
    }


    fun property0(p: PropertyReference0): KotlinProperty0 {
        factory.a(p)
        return p
    }

    fun mutableProperty0(p: MutablePropertyReference0): KotlinMutableProperty0 {
        factory.a(p)
        return p
    }

    fun property1(p: PropertyReference1): KotlinProperty1 {
        factory.a(p)
        return p
    }

    fun mutableProperty1(p: MutablePropertyReference1): KotlinMutableProperty1 {
        factory.a(p)
        return p
    }

    fun property2(p: PropertyReference2): KotlinProperty2 {
        factory.a(p)
        return p
    }

    fun mutableProperty2(p: MutablePropertyReference2): KotlinMutableProperty2 {
        factory.a(p)
        return p
    }

    /**
     * Uses ReflectionFactoryImpl from kotlin-reflect when it can be loaded and created. Any of the
     * caught failures gives null, which falls back to the base ReflectionFactory.
     */
    val factory: ReflectionFactory = try {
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
