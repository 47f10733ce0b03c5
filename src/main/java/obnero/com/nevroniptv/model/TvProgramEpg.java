package obnero.com.nevroniptv.model;

/**
 * A channel that has EPG data, as the server lists them; the app reads nothing from it.
 */
public class TvProgramEpg {
}
