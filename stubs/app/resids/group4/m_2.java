// Stand-in for the Google Mobile Ads media content of a native ad.
package app.resids.group4;

public interface m_2 {

    v_2 getVideoController();
}
