/*
 * Holds the remaining task strings and a total count that starts at one.
 */
package edu.dorreria.utils.network.file;

import java.util.List;

public class MultipartAutoUpload {
    private List<String> leftTasks;
    private int totalTasksNum = 1;


}
