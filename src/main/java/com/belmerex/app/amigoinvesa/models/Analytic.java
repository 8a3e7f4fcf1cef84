/*
 * Row for one analytics event: the node where an action happened, timestamp text, and platform and
 * status codes.
 */
package com.belmerex.app.amigoinvesa.models;

public class Analytic {

    public int id;
    public int platform;
    public int status;
    public String ref_id;
    public String node;
    public String date;

    public Analytic(int id, String ref_id, String node, int platform, String date, int status) {
        this.id = id;
        this.platform = platform;
        this.status = status;
        this.ref_id = ref_id;
        this.node = node;
        this.date = date;
    }

    /**
     * Analytics.saveAnalytic uses this constructor with platform 1 and status 1. The id is not
     * passed and stays 0. The parameter order differs from the other constructor.
     */
    public Analytic(int platform, int status, String ref_id, String node, String date) {
        this.platform = platform;
        this.status = status;
        this.ref_id = ref_id;
        this.node = node;
        this.date = date;
    }
}
