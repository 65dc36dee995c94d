/*
 * Class c hands start and endInclusive to kotlin.b.a with step 1. a(value) tests a() <= value <=
 * b(). When e() holds, any two instances are equal and hash to -1. h() and the nested a's a()
 * return the shared instance built from (1, 0).
 */
package kotlin.b

class c(start: Int, endInclusive: Int) : kotlin.b.a(start, endInclusive, 1) {

    fun f(): Int = a()

    fun g(): Int = b()

    fun a(value: Int): Boolean {
        return a() <= value && value <= b()
    }

    override fun e(): Boolean {
        return a() > b()
    }

    override fun equals(other: Any?): Boolean {
        return other is c && (e() && other.e() || a() == other.a() && b() == other.b())
    }

    override fun hashCode(): Int {
        return if (e()) -1 else 31 * a() + b()
    }

    override fun toString(): String {
        return "${a()}..${b()}"
    }

    class a
    {
        fun a(): c = c.h()
    }
    companion object {
        // Empty range: start greater than end
        private val c_4 = c(1, 0)
        @JvmField
        val b = a()

        @JvmStatic
        fun h(): c = c_4
    }

}
