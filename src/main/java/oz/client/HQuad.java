package oz.client;

/**
 * Four numeric values.
 */
public class HQuad {
  public NumericValue first, second, third, fourth;

  public HQuad() {
  }

  /**
   * Assigns the member values directly; the second argument goes to third and
   * the third argument goes to second.
   */
  public HQuad(NumericValue n1, NumericValue n2, NumericValue h, NumericValue n3) {
    // Arguments are stored crosswise: n2 goes to third and h goes to second, so a caller that
    // wants them in member order must pass first, third, second, fourth.
    first = n1;
    third = n2;
    second = h;
    fourth = n3;
  }

  /**
   * Compare all four values.
   */
  @Override
  public boolean equals(Object obj) {
    // Every member of both objects is dereferenced, so all four must be set before comparing.
    if (!(obj instanceof HQuad)) 
      return false;
    HQuad q = (HQuad)obj;
    return first.equals(q.first) && 
           third.equals(q.third) && 
           second.equals(q.second) && 
           fourth.equals(q.fourth);
  }
}
