package Business.Painting;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public class PaintView {
}
