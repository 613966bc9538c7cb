package hiro.yoshioka.sql.resource;

/**
 * Gives a resource a text besides its name, e.g. the source of a trigger.
 */
public interface ITextExtension {

  /**
   * Null until setText is called, as the trigger node keeps no default.
   */
  String getText();

  void setText(String text);

}
