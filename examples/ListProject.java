/*
 * Command-line example: opens the project file named by the first argument and prints the project
 * name, a tab-separated line per task and each resource's assignment count.
 */
import com.brabeza.ProjectLoader;
import com.brabeza.ProjectReadException;
import com.brabeza.ResourceNode;
import com.brabeza.TaskRow;

/**
 * Example: opens a project file and lists its tasks and resources.
 */
public class ListProject {

    public static void main(String[] args) {
        ProjectLoader loader;
        try {
            loader = new ProjectLoader().openFile(args[0], false);
        } catch (ProjectReadException e) {
            // A read failure prints its message to standard error and exits with status 1; the
            // return lets the compiler see loader as assigned below.
            System.err.println(e.getMessage());
            System.exit(1);
            return;
        }
        System.out.println(loader.getProjectName());
        for (TaskRow task : loader.getTasks()) {
            System.out.println(task.getOutlineNumber() + "\t" + task.getName() + "\t" + task.getField(2) + "\t"
                    + task.getField(3) + "\t" + task.getField(6));
        }
        for (ResourceNode resource : loader.getResources()) {
            System.out.println(resource.getName() + "\t" + resource.getAssignments().size() + " assignments");
        }
    }
}
