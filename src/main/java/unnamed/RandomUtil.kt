package unnamed

import kotlin.random.Random

object RandomUtil {
    /** 0 until [n]. */
    fun randomInt(n: Int) = Random.nextInt(n)

    /** [from] to [to], both included. */
    fun randomRange(from: Int, to: Int) = Random.nextInt(from, to + 1)
}
