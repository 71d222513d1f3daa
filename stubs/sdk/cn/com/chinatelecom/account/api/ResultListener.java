// Stand-in for the China Telecom (CTCC) account SDK's listener cn.com.chinatelecom.account.api.ResultListener
// (outside code that can't be had).
package cn.com.chinatelecom.account.api;

public interface ResultListener {
    void onResult(String result);
}
