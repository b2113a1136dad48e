/*
 * Represents one row of the target check table as ten string fields and turns them into
 * NavProperty cells keyed by column id. getProperty maps each id to its field and resolves labels
 * through the install resource bundle. The "ready" cell also gets a task that opens the problems
 * view whenever its value differs from the localized "passed" text. getProperties returns all ten
 * cells in a fixed order, including the deferred cell even when the collection hides that column.
 */
package com.ibm.dpsm.sfp.codeupdate.install.navigation;

import com.ibm.dpsm.sfp.coreplugin.DPSMSFPUtilities;
import com.ibm.dpsm.sfp.coreplugin.LaunchNavTask;
import com.ibm.usmi.console.navigator.model.INavNodeId;
import com.ibm.usmi.console.navigator.model.INavNodeStyle;
import com.ibm.usmi.console.navigator.model.INavProperty;
import com.ibm.usmi.console.navigator.model.NavNodeAdapter;
import com.ibm.usmi.console.navigator.model.NavProperty;

import java.util.ArrayList;
import java.util.List;

/**
 *         This class is the UI data bean for a row of the target check table collection
 */
public class TargetCheckNode
extends NavNodeAdapter
{

	/**
	 * The collection passes this value as the node type in each TargetCheckNodeId it builds.
	 */
	public static final String NODE_TYPE = "ComputerSystem"; //$NON-NLS-1$
	
	/**
	 * These empty defaults are always overwritten by the constructor; a null argument is stored as
	 * null.
	 */
	private String mtms = "";
	private String ready = "";
	private String licType = "";
	private String levelApplied = "";
	private String levelCommitted = "";
	private String levelDeferred = "";
	private String levelPlatformIPL = "";
	private String levelNextIPL = "";
	private String nextIPLSide = "";
	private String mustCommit = "";

	
	/**
	 * The ten values arrive in record order from TargetCheckCollection.initNode.
	 */
	public TargetCheckNode(INavNodeId nodeId, String mtms, String licType, String ready, String applied, String committed, String deferred, String platformIPL, String nextIPL, String nextIPLSide, String mustCommit)
	{
		super(nodeId);
		
		this.mtms = mtms;
		this.licType = licType;
		this.ready = ready;
		this.levelApplied = applied;
		this.levelCommitted = committed;
		this.levelDeferred = deferred;
		this.levelPlatformIPL = platformIPL;
		this.levelNextIPL = nextIPL;
		this.nextIPLSide = nextIPLSide;
		this.mustCommit = mustCommit;
		

	}

	
	
	/**
	 * Always returns ten entries in the order of the collection's full column list.
	 */
	public List<INavProperty> getProperties() 
	{
		ArrayList<INavProperty> props = new ArrayList<INavProperty>();
		
		props.add(getProperty("mtms"));
		props.add(getProperty("licType"));
		props.add(getProperty("ready"));
		props.add(getProperty("applied"));
		props.add(getProperty("committed"));
		props.add(getProperty("deferred"));
		props.add(getProperty("platformIPL"));
		props.add(getProperty("nextIPL"));
		props.add(getProperty("nextIPLSide"));
		props.add(getProperty("mustCommit"));

		return props;
	}
	
	/**
	 *  Returns a node property object.
	 *  
	 *  @param propId  The property ID, which corresponds to the column ID.
	 *  
	 *  @return  The property.
	 */
	public INavProperty getProperty(String propId) 
	{
		// Stays null for an id no branch matches, so such a column shows a null property.
		INavProperty prop = null;
		ClassLoader loader = getClass().getClassLoader();

		if (propId.equals("mtms")) 
		{
			prop = new NavProperty(propId, mtms, 0, loader, "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle");
		}
		else if (propId.equals("licType")) 
		{
			prop = new NavProperty(propId, licType, 0, loader, "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle");
		}
		else if (propId.equals("ready")) 
		{
			NavProperty readinessProperty = new NavProperty(propId, ready, 0, getClass().getClassLoader(), "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle");
			
			// The comparison uses the text localized for the current locale, so a ready value gets
			// no link only when it exactly equals that text.
			String passedChecker = DPSMSFPUtilities.getString("passed", "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle", DPSMSFPUtilities.getLocale(), getClass().getClassLoader());
			
			// try to add a link to the problem in case of failure
			if (!passedChecker.equals(ready))
			{
				
				// The task opens the problems navigation element; its label comes from the
				// "launchProblemsTask" bundle key.
				LaunchNavTask lpt = new LaunchNavTask("LaunchActiveProblemID",
						DPSMSFPUtilities.getString("launchProblemsTask", "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle", DPSMSFPUtilities.getLocale(), getClass().getClassLoader()),
						"com.ibm.usmi.console.activeAlerts.problems.navigationElement");

				
				readinessProperty.setTask(lpt);
				
			}
			
			prop = readinessProperty; 
			
		}
		else if (propId.equals("applied")) 
		{
			prop = new NavProperty(propId, levelApplied, 0, loader, "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle");
		}
		else if (propId.equals("committed")) 
		{
			prop = new NavProperty(propId, levelCommitted, 0, loader, "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle");
		}
		else if (propId.equals("deferred")) 
		{
			prop = new NavProperty(propId, levelDeferred, 0, loader, "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle");
		}
		else if (propId.equals("platformIPL")) 
		{
			prop = new NavProperty(propId, levelPlatformIPL , 0, loader, "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle");
		}
		else if (propId.equals("nextIPL")) 
		{
			prop = new NavProperty(propId, levelNextIPL, 0, loader, "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle");
		}
		else if (propId.equals("nextIPLSide")) 
		{
			prop = new NavProperty(propId, nextIPLSide, 0, loader, "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle");
		}
		else if (propId.equals("mustCommit")) 
		{
			prop = new NavProperty(propId, mustCommit, 0, loader, "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle");
		}



		return prop;
	}
	
	/**
	 *  Returns the node type. 
	 *  This information can be used in conjunction with the model extension
	 *  to display different collections for this node depending on its type.
	 *  
	 *  @return  The node type.
	 */
	public String getType() 
	{
		return NODE_TYPE;
	}
	
	/**
	 *  Returns the node style.
	 *  
	 *  @return  The node style.
	 */
	public INavNodeStyle getNodeStyle() 
	{
		return null;
	}
}
