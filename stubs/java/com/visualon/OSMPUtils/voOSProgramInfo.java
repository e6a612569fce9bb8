// Stand-in for the VisualOn OnStream SDK's voOSProgramInfo: a program of an opened stream and its
// streams. Type only: the stand-in player parses no stream, so it reports no program.
package com.visualon.OSMPUtils;

public interface voOSProgramInfo {

    voOSType.VOOSMP_SRC_PROGRAM_TYPE getProgramType();

    voOSStreamInfo[] getStreamInfo();
}
