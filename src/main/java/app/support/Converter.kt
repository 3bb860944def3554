package app.support

/**
 * Interface for classes defining how an object is converted to another type
 * */
interface Converter<IN, OUT> {

    /**
     * Implementations map each IN to an OUT; no reverse mapping is declared.
     */
    fun convert(from: IN): OUT

}
