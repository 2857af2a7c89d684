/*
 * Copies a collection's elements into an object array, using the iterator rather than trusting
 * size(). Both overloads preallocate from size, fill from the iterator, grow by about half when
 * more elements arrive, and trim the result when fewer arrive. The second overload reuses the
 * caller's array when it is large enough.
 */
package ne

@Suppress("LocalVariableName")
fun toArray(
  collection: Collection<*>,
): Array<Any?> =
  collection.run {
    when (val size = size) {
      0 -> EMPTY_ARRAY
      else ->
        iterator().run {
          // size reported elements but the iterator yields none, so the shared empty array is
          // returned.
          if (!hasNext())
            EMPTY_ARRAY
          else {
            var r = arrayOfNulls<Any?>(size)
            var i = 0
            while (true) {
              r[i++] = next()
              if (i < r.size)
                if (hasNext()) continue
                else {
                  r = r.copyOf(i)
                  break
                }
              else if (hasNext()) {
                // Grows by about half, for example i = 4 gives (13 ushr 1) = 6; if the sum
                // overflows so cap <= i, it is clamped near Int.MAX_VALUE or throws.
                var cap = (i * 3 + 1) ushr 1
                if (cap <= i) {
                  if (i >= Int.MAX_VALUE - 2)
                    throw OutOfMemoryError()
                  cap = Int.MAX_VALUE - 2
                }
                r = r.copyOf(cap)
              }
              else break
            }
            r
          }
        }
    }
  }

@Suppress("LocalVariableName")
fun toArray(
  collection: Collection<*>,
  array: Array<Any?>,
): Array<Any?> =
  collection.run {
    when (val size = size) {
      0 ->
        array.also {
          if (it.size > 0)
            it[0] = null
        }
      else ->
        iterator().run {
          if (!hasNext())
            array.also {
              if (it.size > 0)
                it[0] = null
            }
          else {
            // Reuse the given array when it is large enough, else allocate one of its component type
            var r =
              if (size <= array.size) array
              else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            var i = 0
            while (true) {
              r[i++] = next()
              if (i < r.size)
                if (hasNext()) continue
                else {
                  // A reused caller array keeps its length, so a null right after the last element
                  // marks the end; a fresh array is trimmed instead.
                  if (r === array)
                    array[i] = null
                  else
                    r = r.copyOf(i)
                  break
                }
              else if (hasNext()) {
                var cap = (i * 3 + 1) ushr 1
                if (cap <= i) {
                  if (i >= Int.MAX_VALUE - 2)
                    throw OutOfMemoryError()
                  cap = Int.MAX_VALUE - 2
                }
                r = r.copyOf(cap)
              }
              else break
            }
            r
          }
        }
    }
  }

private val EMPTY_ARRAY = arrayOf<Any?>()
