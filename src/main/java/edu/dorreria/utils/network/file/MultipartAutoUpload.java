package edu.dorreria.utils.network.file;

import java.util.List;

public class MultipartAutoUpload {
    private List<String> leftTasks;
    /**
     * Task count starts at one rather than zero.
     */
    private int totalTasksNum = 1;


}
