package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geom.Vector32;

/** The model import: the viewer's menu opens the import dialog, whose worker reads RVM attribute trees and OBJ models. */
class FileImportDialogTest {

	private static final String ATT = """
			CADC_Attributes_File v1.0 , start: NEW , end: END , name_end: := , sep: &end&
			NEW /SITE
			:OWNER:=/*
			END
			NEW /PIPE-1
			:OWNER:=/ZONE
			:POSITION:=1 2 3
			END
			NEW /ZONE
			:OWNER:=/SITE
			END
			NEW /VALVE
			:OWNER:=/NOWHERE
			END
			not an attribute line
			""";

	@TempDir
	Path dir;

	@Test
	void theViewerMenuImportsAnRvmModelAndShowsItsSummary() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		assertTrue(ViewerFixture.menuTexts(window).contains("Import models"));
		File rvm = dir.resolve("plant.rvm").toFile();
		Files.write(rvm.toPath(), new byte[] { 1, 2, 3 });
		Files.writeString(dir.resolve("plant.att"), ATT);

		String text = ViewerFixture.importFiles(List.of(rvm), 1).get(0);
		assertTrue(text.contains("plant.rvm") && text.contains("1 warnings"), text);
		assertTrue(text.contains("not understood") && text.contains("/NOWHERE"), text);
		ViewerFixture.settle();

		// the file's tree is its own containers below the imported files
		Container2 imported = AppRegistry.getCurrent().getEditor().getTarget(Element3.ImportedFiles).getContainer()
				.resolve(new String[] { "plant", "/SITE", "/ZONE" }, false, false, true, false);
		SphereItem pipe = null;
		for (Object item : imported.getItems()) {
			if (item instanceof SphereItem sphere && "/PIPE-1".equals(sphere.getSourceName())) {
				pipe = sphere;
			}
		}
		assertNotNull(pipe, "the leaf of the tree is a sphere item of the imported files");
		assertEquals(3.0, pipe.getTransform().getElement(2, 3), 1e-6);
	}

	@Test
	void aCsvOfPlacemarksAndAnObjWithABadVertexAreImportedAndSummed() throws Exception {
		File obj = dir.resolve("bad.obj").toFile();
		Files.writeString(obj.toPath(), "v 0 0 0\nv 0 0 zero\no lid\nf 1 2\n");
		File csv = dir.resolve("marks.csv").toFile();
		Files.write(csv.toPath(), List.of("name;tags;lat;lng;alt;path;note;description", "Well;water;1;2;3;Zone/North;;",
				"Pump;power;4;5;6;Zone/North;;"));
		// the placemarks' report, then the summary
		String summary = ViewerFixture.importFiles(List.of(obj, csv), 2).get(1);
		// both files, and the errors of the bad vertex and of the face that uses it
		assertTrue(summary.contains("Imported 2 file(s)") && summary.contains("2 errors"), summary);
		Container2 north = AppRegistry.getInstance().getSessionManager().getActiveSession().getContainer()
				.resolve(new String[] { "Zone", "North" }, false, false, true, false);
		List<String> marks = new ArrayList<>();
		north.getSession().forEachChild(child -> marks.add(((Selection) child).getName()));
		assertEquals(List.of("Well", "Pump"), marks);
	}

	@Test
	void theFacesOfAnImportedBoxShowInItsColourInThe3DViewShownAgain() throws Exception {
		// a box of 4 m, far from the other tests' scene (past the views' clipping distance)
		Path obj = dir.resolve("hangar.obj");
		Files.writeString(obj, "o hangar\nv 520 0 520\nv 524 0 520\nv 524 4 520\nv 520 4 520\nv 520 0 524\nv 524 0 524\nv 524 4 524\n"
				+ "v 520 4 524\nf 1 2 3 4\nf 5 6 7 8\nf 1 2 6 5\nf 2 3 7 6\nf 3 4 8 7\nf 4 1 5 8\n");
		ViewerFixture.importFiles(List.of(obj.toFile()), 1);
		Attachment hangar = PlannerFixture.frame().getController().getNodes().stream().map(ProjectNode::getModel)
				.filter(m -> m.getName().equals("hangar")).findFirst().orElseThrow();
		// the 3D view closed and shown again from the viewer's menu: its view is made anew
		ViewerWindow window = ViewerFixture.window();
		View3DDockable dock = ViewerFixture.view3D();
		try (AutoCloseable back = ViewerFixture.keepPlace(dock)) {
			ViewerFixture.onEdt(dock::close);
			ViewerFixture.settle();
			ViewerFixture.onEdt(() -> ViewerFixture.menuItem(window, dock.getTitleText()).doClick());
			ViewerFixture.onEdt(window::toFront);
			// 1.5 m before its front face, which fills the view
			BufferedCanvas3D view = SphereItemTest.camera(new Vector32(522, 2, 525.5), new Vector32(522, 2, 522));
			int colour = hangar.getAppearance().getRGB() & 0xffffff;
			DialogWatcher.until(() -> {
				java.awt.image.BufferedImage shown = view.captureImage();
				return (shown.getRGB(shown.getWidth() - 10, 10) & 0xffffff) == colour
						&& (shown.getRGB(shown.getWidth() - 10, shown.getHeight() - 10) & 0xffffff) == colour;
			}, 10, "the box's faces in its colour at the view's corners");
		} finally {
			SphereItemTest.camera();
		}
	}

	@Test
	void theTreeImportLinksEachNodeBelowItsOwner() throws Exception {
		Files.writeString(dir.resolve("plant.att"), ATT);
		Context ctx = new Context(null, dir.resolve("plant.att").toFile());
		ImportTreeTask task = new ImportTreeTask(ctx);
		ViewNode root = task.loadTree().getRoot();

		assertEquals("plant", root.getName());
		TreeNode site = root.findByName("/SITE", false);
		TreeNode zone = site.findByName("/ZONE", false);
		assertNotNull(zone, "the zone is linked below its owner");
		assertNotNull(zone.findByName("/PIPE-1", false), "the pipe is linked below the zone, read before it");
		assertNotNull(root.findByName("/VALVE", false), "a node whose owner is missing stays at the top");
		// the world owner "/*" is not warned of; the missing owner and the stray line are
		assertEquals(1, ctx.getReport().findIssues(Severity.WARNING.getLevel()).stream()
				.filter(i -> i.getMessage().contains("/NOWHERE")).count());
		assertTrue(ctx.getReport().findIssues(Severity.WARNING.getLevel()).stream().noneMatch(i -> i.getMessage().contains("/SITE")));
		assertEquals(1, task.getWarnings());
	}

	@Test
	void anRvmModelBecomesItsOwnSessionsBelowTheTargetAndTheTargetKeepsItsName() throws Exception {
		Files.write(dir.resolve("plant.rvm"), new byte[] { 1, 2, 3 });
		Files.writeString(dir.resolve("plant.att"), ATT);
		AppSession target = new AppSession(null);
		target.setFileName("Imported files", false);
		Context ctx = new Context(null, dir.resolve("plant.rvm").toFile());
		ctx.setContainer(target.getContainer());
		AppSession plant = ImportWorker.importFile(ctx);

		assertEquals("Imported files", target.getName());
		assertNull(target.getAttributes().getTransformText());
		assertEquals("plant", plant.getName());
		List<AppSession> sites = new ArrayList<>(), zones = new ArrayList<>();
		plant.forEachSession(sites::add);
		assertEquals(List.of("/SITE"), sites.stream().map(AppSession::getName).toList());
		sites.get(0).forEachSession(zones::add);
		assertEquals(List.of("/ZONE"), zones.stream().map(AppSession::getName).toList());
		List<String> pipes = new ArrayList<>();
		zones.get(0).forEachItem(item -> pipes.add(((SphereItem) item).getSourceName()));
		assertEquals(List.of("/PIPE-1"), pipes);
	}

	@Test
	void anObjModelBecomesGroupSessionsWithASphereAtEachObject() throws Exception {
		Path obj = dir.resolve("pump.obj");
		Files.writeString(obj, """
				v 0 0 0
				v 2 0 0
				v 2 4 0
				v 0 4 6
				g housing
				o lid
				f 1 2 3 4
				o bolt
				f 1 9
				bevel 3
				""");
		Context ctx = new Context(null, obj.toFile());
		ctx.setTransform(new geom.Matrix4(new double[] { 2, 0, 0, 0, 0, 2, 0, 0, 0, 0, 2, 0, 0, 0, 0, 1 }));
		ctx.setExportTarget(dir.toFile());
		AppSession session = ImportWorker.importFile(ctx);

		assertEquals(1, ctx.getWarningCount(), "the unknown entry");
		assertEquals(1, ctx.getErrorCount(), "the face naming vertex 9");
		assertTrue(session.getAttributes().getTransformText().startsWith("matrix: 2.0"), "the unit scales the file's root");
		List<AppSession> groups = new ArrayList<>();
		session.forEachSession(groups::add);
		assertEquals(1, groups.size());
		List<SphereItem> spheres = new ArrayList<>();
		groups.get(0).forEachItem(item -> spheres.add((SphereItem) item));
		assertEquals(List.of("lid", "bolt"), spheres.stream().map(SphereItem::getSourceName).toList());
		assertEquals(1.0, spheres.get(0).getTransform().getElement(0, 3), 1e-6);
		assertEquals(2.0, spheres.get(0).getTransform().getElement(1, 3), 1e-6);
		assertTrue(Files.readString(dir.resolve("pump.datal")).contains("lid"));

		// strict options make the unknown entry an error
		Context strict = new Context(null, obj.toFile());
		strict.setStrict(true);
		ImportWorker.importFile(strict);
		assertEquals(0, strict.getWarningCount());
		assertEquals(2, strict.getErrorCount());
	}
}
