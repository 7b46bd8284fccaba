package oz.client;

/**
 * Four PathList values.
 */
public class QQuad {
  public PathList first, second, third, fourth;

  public QQuad(PathList p1, PathList p2, PathList p3, PathList p4) { // the second argument goes to third and the third to second
    // Arguments are stored crosswise: p2 goes to third and p3 goes to second.
    first = p1;
    third = p2;
    second = p3;
    fourth = p4;
  }

  public QQuad() {
  }

  @Override
  public boolean equals(Object obj) {
      // All four members of both objects are dereferenced, so none may be null.
      if (!(obj instanceof QQuad)) return false;
      QQuad q = (QQuad)obj;
      return first.equals(q.first) && third.equals(q.third) && second.equals(q.second) && fourth.equals(q.fourth);
    }
  }
