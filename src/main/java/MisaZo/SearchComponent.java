package MisaZo;

/** ProviderBase under the name the office products search extends. */
public abstract class SearchComponent extends ProviderBase {}
