package oz.html.dom;

// the root "element" contains the whole HTML document
public class RootElement extends ContainerElement {

}
