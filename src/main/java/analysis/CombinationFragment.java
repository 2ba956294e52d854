package analysis;

/**
 * The odd/even screen fed with the combination statistics, which use the same feed format.
 */
public class CombinationFragment extends OddEvenFragment {

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public CombinationFragment() {
    }

    static CombinationFragment newInstance() {
        return new CombinationFragment();
    }

    @Override
    protected String getFeedUrl() {
        return "https://apps.example/android/laprimitiva//xml/combination_100.xml";
    }
}
