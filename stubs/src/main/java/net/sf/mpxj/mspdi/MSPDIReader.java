// Stand-in for MPXJ 3's mspdi.MSPDIReader; hands on to MPXJ 14's UniversalProjectReader (see
// AbstractProjectReader), which recognises the file format by its content, so this reader reads
// MPP files as well as MS Project XML.
package net.sf.mpxj.mspdi;

import net.sf.mpxj.reader.AbstractProjectReader;

public class MSPDIReader extends AbstractProjectReader {
}
