package com.elvora.control;

/**
 * One step of a setup map (the key test that finds a brand's codeset): the key to test
 * (FunctionId, FunctionLabel), how many codesets are still candidates, and the map's Status:
 * below STATUS_FAILED the test goes on, from STATUS_FAILED to below STATUS_FOUND it ended with no
 * codeset, from STATUS_FOUND on with one.
 */
public class SetupMapResult {
    public static final int STATUS_TESTING = 0;
    public static final int STATUS_NEXT_CODESET = 1;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_FOUND = 5;

    public int Status;
    public int FunctionId;
    public String FunctionLabel;
    public int CurrentCandidatesCount;

    public SetupMapResult(int status, int functionId, String functionLabel, int currentCandidatesCount) {
        Status = status;
        FunctionId = functionId;
        FunctionLabel = functionLabel;
        CurrentCandidatesCount = currentCandidatesCount;
    }

    @Override
    public String toString() {
        return "SetupMapResult [Status=" + Status + ", FunctionId=" + FunctionId + ", FunctionLabel=" + FunctionLabel
                + ", CurrentCandidatesCount=" + CurrentCandidatesCount + "]";
    }
}
