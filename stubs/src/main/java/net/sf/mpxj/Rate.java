// Stand-in for MPXJ 3's Rate; hands on to MPXJ 14's org.mpxj.Rate.
package net.sf.mpxj;

public final class Rate {
    final org.mpxj.Rate r;

    public Rate(double amount, TimeUnit units) { r = new org.mpxj.Rate(amount, ProjectFile.map(units, org.mpxj.TimeUnit.class)); }
}
