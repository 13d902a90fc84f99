package unnamed;

/**
 * A convenience class to represent name-value pairs.
 */
public class Pair<F, S> {
  public final F first;
  public final S second;

  /**
   * Constructor for a Pair.
   *
   * @param first  the first object in the Pair
   * @param second the second object in the pair
   */
  public Pair(F first, S second) {
    this.first = first;
    this.second = second;
  }

  /**
   * Convenience method for creating an appropriately typed pair.
   *
   * @param a the first object in the Pair
   * @param b the second object in the pair
   * @return a Pair that is templatized with the types of a and b
   */
  public static <A, B> Pair <A, B> of(A a, B b) {
    return new Pair<>(a, b);
  }

  /**
   * Checks the two objects for equality by delegating to their respective equals() methods.
   *
   * @param o the reference object with which to compare.
   * @return true if the two Pairs are equal to each other.
   */
  @Override
  public boolean equals(Object o) {
    // A Pair of any type parameters can match; null or any other class never equals.
    if (!(o instanceof Pair)) return false;

    Pair otherPair = (Pair) o;
    // Element order matters here, although hashCode gives the same result for swapped elements.
    return ObjectUtils.areEqual(otherPair.first, this.first) && ObjectUtils.areEqual(otherPair.second, this.second);
  }

  /**
   * Compute a hash code using the hash codes of the underlying objects.
   *
   * @return a hashcode of the pair
   */
  @Override
  public int hashCode() {
    // XOR of the element hashes, with null counting as 0, so Pair(a, b) and Pair(b, a) hash alike.
    return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
  }

  @Override
  public String toString() {
    return "Pair{" + String.valueOf(first) + " " + String.valueOf(second) + "}";
  }
}
