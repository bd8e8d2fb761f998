package unnamed;

import java.util.EventListener;

/** Hears the events of a frame, one method for each kind. */
public interface FrameListener extends EventListener {

	default void onAlphaEvent(FrameEvent event) {
	}

	default void onBetaEvent(FrameEvent event) {
	}

	default void onGammaEvent(FrameEvent event) {
	}

	default void onDeltaEvent(FrameEvent event) {
	}

	default void onEpsilonEvent(FrameEvent event) {
	}

	default void onZetaEvent(FrameEvent event) {
	}

	default void onEtaEvent(FrameEvent event) {
	}

	default void onThetaEvent(FrameEvent event) {
	}

	default void onIotaEvent(FrameEvent event) {
	}

	default void onKappaEvent(FrameEvent event) {
	}

	default void onLambdaEvent(FrameEvent event) {
	}

	default void onMuEvent(FrameEvent event) {
	}

	default void onNuEvent(FrameEvent event) {
	}

	default void onXiEvent(FrameEvent event) {
	}

	default void onOmicronEvent(FrameEvent event) {
	}

	default void onPiEvent(FrameEvent event) {
	}

	default void onRhoEvent(FrameEvent event) {
	}

	default void onSigmaEvent(FrameEvent event) {
	}

	default void onTauEvent(FrameEvent event) {
	}

	default void onUpsilonEvent(FrameEvent event) {
	}

	default void onPhiEvent(FrameEvent event) {
	}

	default void onChiEvent(FrameEvent event) {
	}

	default void onPsiEvent(FrameEvent event) {
	}

	// the same events under the names the planner (MainFrame5) hears them by; the planner fires these

	default void onTimeUpdate(FrameEvent event) {
		onAlphaEvent(event);
	}

	default void onStart(FrameEvent event) {
		onBetaEvent(event);
	}

	default void onStop(FrameEvent event) {
		onGammaEvent(event);
	}

	default void onPause(FrameEvent event) {
		onDeltaEvent(event);
	}

	default void onResume(FrameEvent event) {
		onEpsilonEvent(event);
	}

	default void onReset(FrameEvent event) {
		onZetaEvent(event);
	}

	default void onLoad(FrameEvent event) {
		onEtaEvent(event);
	}

	default void onSave(FrameEvent event) {
		onThetaEvent(event);
	}

	default void onTimeUpdateDefault(FrameEvent event) {
		onIotaEvent(event);
	}

	default void onOpen(FrameEvent event) {
		onKappaEvent(event);
	}

	default void onClose(FrameEvent event) {
		onLambdaEvent(event);
	}

	default void onDispose(FrameEvent event) {
		onMuEvent(event);
	}

	default void onSelect(FrameEvent event) {
		onNuEvent(event);
	}

	default void onChange(FrameEvent event) {
		onXiEvent(event);
	}

	default void onEvent(FrameEvent event) {
		onOmicronEvent(event);
	}

	default void onUpdate(FrameEvent event) {
		onPiEvent(event);
	}

	default void onFocus(FrameEvent event) {
		onRhoEvent(event);
	}

	default void onBlur(FrameEvent event) {
		onSigmaEvent(event);
	}

	default void onShow(FrameEvent event) {
		onTauEvent(event);
	}

	default void onHide(FrameEvent event) {
		onUpsilonEvent(event);
	}

	default void onSize(FrameEvent event) {
		onPhiEvent(event);
	}

	default void onMove(FrameEvent event) {
		onChiEvent(event);
	}

	default void onEnable(FrameEvent event) {
		onPsiEvent(event);
	}

	// the events of a project's categories (motions) and of the project, as the category tree (ItemTreeModel) hears them
	default void itemsLoaded(FrameEvent event) {
	}

	default void itemsReplaced(FrameEvent event) {
	}

	default void projectActivated(FrameEvent event) {
	}

	default void projectDeactivated(FrameEvent event) {
	}

	default void projectCreated(FrameEvent event) {
	}

	default void projectOpened(FrameEvent event) {
	}

	default void projectClosed(FrameEvent event) {
	}

	default void projectSaved(FrameEvent event) {
	}

	default void projectRenamed(FrameEvent event) {
	}

	default void projectModified(FrameEvent event) {
	}

	default void viewChanged(FrameEvent event) {
	}

	default void selectionChanged(FrameEvent event) {
	}

	default void categoryRemoved(FrameEvent event) {
	}

	default void categoryUpdated(FrameEvent event) {
	}

	default void categoryInserted(FrameEvent event) {
	}

	default void periodChanged(FrameEvent event) {
	}

	default void filterChanged(FrameEvent event) {
	}

	default void settingsChanged(FrameEvent event) {
	}

	default void layoutChanged(FrameEvent event) {
	}

	default void statusChanged(FrameEvent event) {
	}

	default void contentChanged(FrameEvent event) {
	}

	default void categoriesReloaded(FrameEvent event) {
	}

	default void categoryStructureChanged(FrameEvent event) {
	}

	// the same events of a frame as its panels hear them, with their values in a bag (one for each Greek name, in order)
	default void a(PropertyBagA values) {
	}

	default void b(PropertyBagA values) {
	}

	default void c(PropertyBagA values) {
	}

	default void d(PropertyBagA values) {
	}

	default void e(PropertyBagA values) {
	}

	default void f(PropertyBagA values) {
	}

	default void g(PropertyBagA values) {
	}

	default void h(PropertyBagA values) {
	}

	default void i(PropertyBagA values) {
	}

	default void j(PropertyBagA values) {
	}

	default void k(PropertyBagA values) {
	}

	default void l(PropertyBagA values) {
	}

	default void m(PropertyBagA values) {
	}

	default void n(PropertyBagA values) {
	}

	default void o(PropertyBagA values) {
	}

	default void p(PropertyBagA values) {
	}

	default void q(PropertyBagA values) {
	}

	default void r(PropertyBagA values) {
	}

	default void s(PropertyBagA values) {
	}

	default void t(PropertyBagA values) {
	}

	default void u(PropertyBagA values) {
	}

	default void v(PropertyBagA values) {
	}

	default void w(PropertyBagA values) {
	}
}
