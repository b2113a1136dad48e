package com.ibm.dpsm.sfp.codeupdate.install.navigation;

import com.ibm.usmi.console.navigator.model.INavNodeId;

/**
 * Node id whose equality depends only on uniqueId. nodeType plays no part.
 */
public class TargetCheckNodeId
implements INavNodeId
{
	private String nodeType;
	private String uniqueId;
	private int hashCode;

	/**
	 *  Constructor.
	 *  
	 *  @param nodeType  The node type.
	 *  @param uniqueId  The uniqueId.
	 */
	public TargetCheckNodeId(String nodeType, String uniqueId) 
	{
		// uniqueId must be non-null, because its length is read below.
		this.nodeType = nodeType;
		this.uniqueId = uniqueId;
		
		// Hash code is the sum of the characters of the uniqueId.
		int theHashCode = 0;
		for (int i = 0; i < uniqueId.length(); i++)
		{
			theHashCode += uniqueId.charAt(i);
		}
		// For example, "AB" hashes to 65+66=131. "BA" gets the same hash, but equals still tells
		// the two apart.
		hashCode = theHashCode;
	}
	
	/**
	 *  Returns the node type.
	 *  
	 *  @return  The node type.
	 */
	public String getNodeType() 
	{
		return nodeType;
	}
	
	/**
	 *  Returns the uniqueId for the node.
	 *  
	 *  @return  The uniqueId.
	 */
	public String getUniqueId() 
	{
		return uniqueId;
	}
	
	/**
	 *  Returns the hash code.
	 *  
	 *  @return  The hash code.
	 */
	public int hashCode() 
	{
		return hashCode;
	}
	
	/**
	 *  Returns whether this object is equal to another object.
	 *  
	 *  @param obj - node id Object
	 *  
	 *  @return  True if equal, otherwise false.
	 */
	public boolean equals(Object obj) 
	{
		boolean result = false;
		
		// Any INavNodeId implementation with the same uniqueId compares equal, whatever its class
		// or type.
		if (obj instanceof INavNodeId) 
		{
			INavNodeId nodeId = (INavNodeId) obj;
			result = uniqueId.equals(nodeId.getUniqueId());
		}
		
		return result;
	}
		
}
