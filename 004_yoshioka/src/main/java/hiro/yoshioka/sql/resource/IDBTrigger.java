package hiro.yoshioka.sql.resource;

/**
 * Trigger of a schema; its text is the trigger's source.
 */
public interface IDBTrigger extends IDBResource, ITextExtension {

}
