// Stand-in for MPXJ 3's Duration; hands on to MPXJ 14's org.mpxj.Duration.
package net.sf.mpxj;

public final class Duration {
    private final org.mpxj.Duration d;

    private Duration(org.mpxj.Duration d) { this.d = d; }

    public static Duration getInstance(double duration, TimeUnit units) {
        return new Duration(org.mpxj.Duration.getInstance(duration, ProjectFile.map(units, org.mpxj.TimeUnit.class)));
    }

    public double getDuration() { return d.getDuration(); }

    public TimeUnit getUnits() { return ProjectFile.map(d.getUnits(), TimeUnit.class); }

    /** Converts between units; a month counts 20 days. */
    public static Duration convertUnits(double duration, TimeUnit from, TimeUnit to, double minutesPerDay, double minutesPerWeek) {
        return of(org.mpxj.Duration.convertUnits(duration, ProjectFile.map(from, org.mpxj.TimeUnit.class),
            ProjectFile.map(to, org.mpxj.TimeUnit.class), minutesPerDay, minutesPerWeek, 20));
    }

    static Duration of(org.mpxj.Duration d) { return d == null ? null : new Duration(d); }

    org.mpxj.Duration mpxj() { return d; }
}
