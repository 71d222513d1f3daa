/*
 * Serializable holder for an ad result's image type, impression tracking URLs and performance log,
 * each kept as one plain String with a getter and setter.
 */
package ctrip.android.view.slideviewlib.model;

import java.io.Serializable;

/**
 * 广告结果
 */
public class AdResultModel implements Serializable {
    private String img_type;

    /**
     * Several URLs, if present, stay in this single String and are not parsed here.
     */
    private String imp_tracking_urls;//曝光监测

    private String metric_logs;//广告性能日志

    public String getImg_type() {
        return img_type;
    }

    public void setImg_type(String img_type) {
        this.img_type = img_type;
    }

    public String getImp_tracking_urls() {
        return imp_tracking_urls;
    }

    public void setImp_tracking_urls(String imp_tracking_urls) {
        this.imp_tracking_urls = imp_tracking_urls;
    }


    public String getMetric_logs() {
        return metric_logs;
    }

    public void setMetric_logs(String metric_logs) {
        this.metric_logs = metric_logs;
    }
}
