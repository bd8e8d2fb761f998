package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainFrame5Test {

    @Test
    void showsTheProjectInItsTabs() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Activity activity = PlannerFixture.addLinkedActivity("Foundation", -1, 2);
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(frame.isShowing());
            assertEquals("Overview", frame.getTabs().getTitleAt(0));
            assertEquals("Report", frame.getTabs().getTitleAt(1));
            assertTrue(frame.getOverviewPanel().getRows().contains(activity));
            assertTrue(frame.getReportPanel().getLines().stream().anyMatch(line -> line.startsWith("Foundation")));
            SummaryTable summary = PlannerFixture.find(frame.getTabs(), SummaryTable.class).get(0);
            assertNotNull(summary.getNodeModel().findNode(activity, null));
            assertNotNull(frame.getLinesTable().getNodeModel().findNode(activity, null));
        });
    }

    @Test
    void eachTableOfTheTabsLogsTheChangesOfItsOwnTree() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        SwingUtilities.invokeAndWait(() -> {
            java.util.List<SummaryTable> tables = PlannerFixture.find(frame.getTabs(), SummaryTable.class);
            assertTrue(tables.size() >= 8, tables.toString());
            for (SummaryTable table : tables) {
                long logs = java.util.Arrays.stream(table.getNodeModel().getTreeModelListeners())
                        .filter(TreeModelListener.class::isInstance).count();
                assertEquals(1, logs, table.getClass().getSimpleName());
            }
        });
    }

    @Test
    void aSecondStartOnTheProjectReadsTheScheduleTheFirstSaved(@TempDir Path home) throws Exception {
        PlannerFixture.addLinkedActivity("Cladding", 0, 1);
        Project3 saved = PlannerFixture.reopen();
        Path workspace = Files.createDirectories(home.resolve("workspace"));
        Path project = Files.createDirectories(workspace.resolve("site2/settings")).getParent();
        Files.writeString(project.resolve("settings/security.properties"), "");
        Files.copy(ViewerFixture.project().resolve("schedule.dat"), project.resolve("schedule.dat"));
        Files.createDirectories(home.resolve(".mysurvey"));
        Files.writeString(home.resolve(".mysurvey/viewer.properties"), "workspace=" + workspace + "\n");
        Files.writeString(home.resolve(".mysurvey/defaults.properties"), "language=en\n");
        StartProcess start = new StartProcess(home, LicensedStart.class, "", "-project", project.toString());
        try {
            assertTrue(start.await("window MainFrame5", 90), start.output());
            assertTrue(start.output().contains(": " + saved.getEntries().size() + " records, " + saved.getFolders().size()
                    + " scenes"), start.output());
        } finally {
            start.stop();
        }
    }

    @Test
    void activateColoursTheModelsByTheirActivities() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Activity activity = PlannerFixture.addLinkedActivity("Walls", -1, 1);
        Attachment model = activity.getModels().get(0);
        Project3 project = frame.getController();
        SwingUtilities.invokeAndWait(() -> {
            frame.getClock().setCurrentTime(new Date());
            project.setTime(new Date());
            JButton activate = DialogWatcher.button(frame.getTabs(), JButton.class, "Activate");
            activate.doClick();
            assertTrue(project.isActive());
            assertEquals("Deactivate", activate.getText());
            assertEquals(Color.ORANGE, model.getColor());
            activate.doClick();
            assertFalse(project.isActive());
            assertEquals(Color.CYAN, model.getColor());
        });
    }

    @Test
    void theClockMovesTheOverview() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Date target = PlannerFixture.daysFromNow(30);
        frame.getClock().setStartMillis(0); // no window left by another test's plan: the clock runs freely
        frame.getClock().setEndMillis(0);
        frame.getClock().setCurrentTime(target);
        long deadline = System.currentTimeMillis() + 5000;
        while (Math.abs(frame.getOverviewPanel().getCalendar().getTimeInMillis() - target.getTime()) > 10_000
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertEquals(target.getTime(), frame.getOverviewPanel().getCalendar().getTimeInMillis(), 10_000);
        assertEquals(target.getTime(), frame.getController().getTime().getTimeInMillis(), 10_000);
    }

    @Test
    void theFilterShowsOnlyMatchingRows() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Activity roof = PlannerFixture.addLinkedActivity("Roof", 2, 4);
        Activity floor = PlannerFixture.addLinkedActivity("Floor", 2, 4);
        SwingUtilities.invokeAndWait(() -> {
            frame.getTabs().setSelectedIndex(2);
            FilterPanel filter = PlannerFixture.find((java.awt.Container) frame.getTabs().getComponentAt(2), FilterPanel.class).get(0);
            SummaryTable summary = PlannerFixture.find((java.awt.Container) frame.getTabs().getComponentAt(2), SummaryTable.class).get(0);
            filter.textField.setText("roof");
            filter.onTextChanged();
            assertNotNull(summary.getNodeModel().findNode(roof, null));
            assertNull(summary.getNodeModel().findNode(floor, null));
            filter.reset();
            assertNotNull(summary.getNodeModel().findNode(floor, null));
        });
    }

    @Test
    void theConflictDialogOpensTheChosenModel() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Activity first = PlannerFixture.addLinkedActivity("Stairs", 0, 3);
        Attachment model = first.getModels().get(0);
        Project3 project = frame.getController();
        SwingUtilities.invokeAndWait(() -> {
            Activity second = (Activity) project.createRecord(ItemKind.ACTIVITY);
            second.setOwner(first.getOwner());
            second.setPeriod(PlannerFixture.daysFromNow(1), PlannerFixture.daysFromNow(2));
            project.addRecord(second);
            second.linkTo(model, false);
            ArrayList<Activity> changed = new ArrayList<>();
            changed.add(second);
            project.publishChanges(changed);
            ArrayList<ActivityGroup> groups = new ArrayList<>();
            for (ActivityGroup group : project.getConflicts()) {
                if (group.getActivityList().contains(first)) {
                    groups.add(group);
                }
            }
            assertEquals(1, groups.size());
            PropertyBag data = new PropertyBag();
            data.put("conflicts", groups);
            frame.showDetailsDialog(data);
        });
        SwingUtilities.invokeAndWait(() -> {
            JFrame dialog = null;
            for (Frame each : Frame.getFrames()) {
                if (each.isShowing() && "Conflicts".equals(each.getTitle())) {
                    dialog = (JFrame) each;
                }
            }
            assertNotNull(dialog);
            JTable table = PlannerFixture.find(dialog, JTable.class).get(0);
            assertEquals(1, table.getRowCount());
            assertTrue(String.valueOf(table.getValueAt(0, 1)).endsWith(" Stairs"));
            table.setValueAt(Boolean.TRUE, 0, 5);
            DialogWatcher.button(dialog, JButton.class, "Open the chosen models").doClick();
            assertSame(model, frame.getSettings().getActiveItem());
            assertFalse(dialog.isDisplayable());
        });
    }

    @Test
    void noConflictWhenThePeriodsDoNotOverlap() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Activity first = PlannerFixture.addLinkedActivity("Windows", 5, 6);
        Attachment model = first.getModels().get(0);
        Project3 project = frame.getController();
        SwingUtilities.invokeAndWait(() -> {
            Activity later = (Activity) project.createRecord(ItemKind.ACTIVITY);
            later.setPeriod(PlannerFixture.daysFromNow(6), PlannerFixture.daysFromNow(8));
            project.addRecord(later);
            later.linkTo(model, false);
            ArrayList<Activity> changed = new ArrayList<>();
            changed.add(later);
            project.publishChanges(changed);
            assertTrue(project.getConflicts().stream().noneMatch(g -> g.getActivityList().contains(first)));
        });
    }
}
