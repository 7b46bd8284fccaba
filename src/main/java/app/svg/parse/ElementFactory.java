package app.svg.parse;

/**
 * Object generator
 *
 */
public final class ElementFactory
  {

  /*-------------------------------------------------------------------------
   * PUBLIC
   *------------------------------------------------------------------------*/


  // Create the renderer for the specified type, or null if the type is unknown

  public static ElementRenderer create(Scene scene, int type)
    {
    switch(type)
      {
      // Types 1 and 2 both build a DrawLayer. Any other type yields null, so callers must check.
      case 1:
        return new DrawLayer(scene);

      case 2:
        return new DrawLayer(scene);

      case 3:
        return new VectorImageWriter(scene);
    }

    return null;
    }



  }



// The End //
