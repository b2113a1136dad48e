package com.ibm.dpsm.sfp.codeupdate.install.databeans;

import com.ibm.dpsm.sfp.codeupdate.install.utils.FirmwareInstallConstants;
import com.ibm.dpsm.sfp.coreplugin.DPSMSFPUtilities;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * Helpers the install wizard pages share: texts from the plug-in's bundle, components of the
 * current view, and messages for the page's message box.
 */
public class PageCodeBase {

	/**
	 * The list behind every page's message box.
	 */
	private static final String MESSAGES_EXPRESSION = "#{messageBoxBean.messages}";

	/**
	 * Returns the text for key from the plug-in's bundle in the current locale.
	 */
	public static String getString(String key) {
		return DPSMSFPUtilities.getString(key, FirmwareInstallConstants.BUNDLE_NAME,
				DPSMSFPUtilities.getLocale(), PageCodeBase.class.getClassLoader());
	}

	/**
	 * Returns the text for key with its {0}, {1}, ... replaced by args.
	 */
	public static String getString(String key, String[] args) {
		MessageFormat format = new MessageFormat(getString(key), DPSMSFPUtilities.getLocale());
		return format.format(args);
	}

	/**
	 * Searches the current view, depth first through facets and children, for the component
	 * with that id. Returns null when there is no such component.
	 */
	public static UIComponent findComponentInRoot(String id) {
		return findComponent(FacesContext.getCurrentInstance().getViewRoot(), id);
	}

	private static UIComponent findComponent(UIComponent base, String id) {
		if (id.equals(base.getId())) {
			return base;
		}
		Iterator<UIComponent> kids = base.getFacetsAndChildren();
		while (kids.hasNext()) {
			UIComponent found = findComponent(kids.next(), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Adds an already translated text to the messages of the page's message box. The level is 3
	 * for information, 4 for a warning and 5 for an error; any other level is shown as
	 * information.
	 */
	@SuppressWarnings("unchecked")
	public static void displayPretranslatedMessage(String text, int level) {
		FacesContext context = FacesContext.getCurrentInstance();
		List<FacesMessage> messages = (List<FacesMessage>) context.getApplication()
				.evaluateExpressionGet(context, MESSAGES_EXPRESSION, List.class);

		FacesMessage.Severity severity;
		switch (level) {
		case 4:
			severity = FacesMessage.SEVERITY_WARN;
			break;
		case 5:
			severity = FacesMessage.SEVERITY_ERROR;
			break;
		default:
			severity = FacesMessage.SEVERITY_INFO;
		}
		messages.add(new FacesMessage(severity, text, null));
	}
}
