/*
 * Makes every implementor Serializable and holds shared constants for roles, account kinds, user
 * status, message state, member responses, group types, task status and node types. Numbering
 * restarts at 0 or 1 in each group, so the same int means different things across groups.
 */
package com.lorlatix.skin.net.dto;

import java.io.Serializable;

public interface IEntity extends Serializable{

	int ROLE_ROOT = 1;
	int ROLE_CONSUMER_ADMIN = 2;
	int ROLE_CUSTOME = 0;
	
	int ACCOUNT_SYSTEM = 0;
	int ACCOUNT_BUSINESS = 1;
	int ACCOUNT_PERSONAL = 2;
	
	int STATUS_USER_OK = 0;
	int STATUS_USER_BLOCK = 1;
	
	int MESSAGE_NEW = 0;
	int MESSAGE_SENT = 1;
	
	int MEMBER_RESPONSE_WAITING = 0;
	int MEMBER_RESPONSE_ACCPETED = 1;
	int MEMBER_RESPONSE_REJECTED = 2;
	int MEMBER_RESPONSE_BLOCKET = 3;
	
	int GROUP_TYPE_DEFAULT = 0;
	int GROUP_TYPE_PUBLIC = 1;
	int GROUP_TYPE_PRIVATE = 2;
	int GROUP_TYPE_PRIVATE_DEFAULT = 3;
	
	int TASK_STATUS_NEW = 0;
	
	String NODE_TYPE_GROUP = "group";
	String NODE_TYPE_MEMBER = "member";
	
}
