/*
 * Callback interface with one method, which receives a single string named uri.
 */
package irc.cn.com.irchospital.home;

public interface OnFragmentInteractionListener {
    void onFragmentInteraction(String uri);
}
