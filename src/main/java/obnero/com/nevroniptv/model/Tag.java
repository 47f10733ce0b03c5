package obnero.com.nevroniptv.model;

/**
 * A tag that module items are grouped by.
 */
public class Tag extends BaseModel {
}
