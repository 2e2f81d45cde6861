package MisaZo;

/** What HttpComponent.reset(ResetOptions) restores: all the request settings and the last reply. */
public class ResetOptions {
}
