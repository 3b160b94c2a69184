package com.xx.piggyep.base;

import com.xx.piggyep.activitys.MainActivity;
import com.xx.piggyep.entity.NotRecBean;

import java.util.List;

/**
 * Values shared across the app's screens.
 */
public class Constans {
    /**
     * The backend's root URL: the system property piggyep.baseurl, or the backend stand-in on
     * this machine.
     */
    public static String BASEURL = System.getProperty("piggyep.baseurl", "http://127.0.0.1:8080");
    /** Code of the EventMessage that makes the order lists reload. */
    public static final int RefreshCode = 1001;
    /** City code of the worker's current location, filled by LocationService. */
    public static String QUHAO;
    /** The running MainActivity, finished after a password change. */
    public static MainActivity instance;
    /** The settled order shown by IntegralActivity type 1. */
    public static NotRecBean Databin;
    /** The rubbish types weighed in IntegralActivity type 2. */
    public static List<NotRecBean.RubbishType> rubbishList;
}
