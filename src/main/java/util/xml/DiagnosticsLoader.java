/*
 * Chooses once, in the static initialiser, which DiagnosticsBase subclass to instantiate, judged
 * from the java.version and java.vendor properties. The single instance is handed out through
 * getImplementation, and Diagnostics keeps it in its own static field.
 */
package util.xml;

import app.net.SystemLog;

/**
 * Picks the platform-dependent diagnostics implementation by Java version and vendor.
 */
public final class DiagnosticsLoader {
    private static final DiagnosticsBase implementation;
    static {
        String runtime = System.getProperty("java.version");
        String vendor = System.getProperty("java.vendor");
        try {
            Class<?> implClass;
            // Versions starting 1.5 to 1.8 load JdkDiagnostics. Otherwise a vendor containing
            // "android" in any case loads AndroidDiagnostics, and anything else logs at level 12
            // and falls back to JdkDiagnostics; version "11.0.2" from a non-Android vendor takes
            // that last branch.
            if (runtime.startsWith("1.5")) {
                implClass = Class.forName("util.xml.JdkDiagnostics");
            } else if (runtime.startsWith("1.6")) {
                implClass = Class.forName("util.xml.JdkDiagnostics");
            } else if (runtime.startsWith("1.7")) {
                implClass = Class.forName("util.xml.JdkDiagnostics");
            } else if (runtime.startsWith("1.8")) {
                implClass = Class.forName("util.xml.JdkDiagnostics");
            } else if (vendor.toLowerCase().contains("android")) {
                implClass = Class.forName("util.xml.AndroidDiagnostics");
            } else {
                SystemLog.log("Binds to java version 1.5 as this version is unknown: " + runtime + " " + vendor, 12, "JDKBind");
                implClass = Class.forName("util.xml.JdkDiagnostics");
            }

            implementation = (DiagnosticsBase)implClass.newInstance();
        } catch (Exception e) {
            // A failure to load or instantiate is rethrown unchecked from the static initialiser,
            // so class initialisation fails and the error surfaces wherever the class is first
            // used.
            throw new RuntimeException(e);
        }
    }

    public static final DiagnosticsBase getImplementation() {
        return implementation;
    }
}
