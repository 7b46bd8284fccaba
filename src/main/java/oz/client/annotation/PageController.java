package oz.client.annotation;

/**
 * What Interaction.createController(ShapePage) hands out for one page of the annotation area.
 * Nothing implements Interaction and no caller reads a controller's members, so it declares none.
 */
public interface PageController
{
}
