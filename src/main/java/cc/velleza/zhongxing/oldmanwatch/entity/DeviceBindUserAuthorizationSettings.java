/*
 * Keeps a fixed in-memory table that maps login names to role ids, and uses it when editing arrays
 * of group/role pairs that arrive as JSON. The static block fills the table once, when the class
 * loads. getRoles and hasGroup read the table, and indexUserAuthorizationByGroupId checks it
 * before scanning an array. updateUserAuthorizations builds a new pair and overwrites the matching
 * entry in place when the lookup finds one; otherwise it returns a longer copy with the new pair
 * first.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;

import java.io.Serializable;
import java.util.HashMap;

public class DeviceBindUserAuthorizationSettings {
    /**
     * One table is shared by every caller for the life of the process; only the static block
     * writes to it, so after class loading it is only read.
     */
    private static final HashMap<String, int[]> UserAuthorizationStore =new HashMap<String, int[]>();

    static {
         // A single login name is registered, with the two roles 1 and 2.
         addUserAuthorization("ooo_BestBrendsElectronics_enbe",new int[]{ 1,2});
    }

    private static void addUserAuthorization(String LoginName,int[] roles){
        UserAuthorizationStore.put(LoginName,roles);
    }

    /**
     * Returns the array held in the table itself, not a copy, or null for a name that was never
     * registered.
     */
    public static  int[] getRoles(String LoginName){
          return UserAuthorizationStore.get(LoginName);
    }

    public static  boolean hasGroup(String LoginName){
        return UserAuthorizationStore.containsKey(LoginName);
    }

    public  static UserAuthorization[] loadUserAuthorizations(String userAuthorizationsForJson){
         UserAuthorization[] arrays  = (UserAuthorization[])JSONHelper.parseArray(userAuthorizationsForJson,UserAuthorization.class);
         return arrays;
    }

    /**
     * When a match is found, the array passed in is changed and then returned, so anyone else
     * holding it sees the change. Example: a two-entry array with no match yields a new
     * three-entry array with the new pair at index 0 and the old entries at 1 and 2; a null or
     * empty array yields a one-entry array.
     */
    public static UserAuthorization[] updateUserAuthorizations(String seriranumber,int roles,UserAuthorization[] userAuthorizations){
        UserAuthorization userAuthorization = new UserAuthorization();
                          userAuthorization.setGroupId(seriranumber);
                          userAuthorization.setRoleId(roles);
        UserAuthorization[] datasource = null;
        if(userAuthorizations!=null&&userAuthorizations.length!=0){
               // The lookup returns -1 for any group id that is not a key in the table, so such
               // ids are always prepended even when the array already holds them.
               int index = indexUserAuthorizationByGroupId(userAuthorization.getGroupId(),userAuthorizations);
               if(index!=-1){
                  datasource = userAuthorizations;
                   datasource[index] = userAuthorization;
               }else{
                    UserAuthorization[] arrays = new UserAuthorization[userAuthorizations.length+1];
                       arrays[0] = userAuthorization;
                   System.arraycopy(userAuthorizations,0,arrays,1,userAuthorizations.length);
                   datasource = arrays;
               }
        }else{
              datasource = new UserAuthorization[]{userAuthorization};
        }
        return  datasource;
    }

    /**
     * Returns the index of the first entry whose group id equals groupId, or -1; an entry with a
     * null group id simply doesn't match.
     */
    public static int indexUserAuthorizationByGroupId(String groupId,UserAuthorization[] userAuthorizations){
        int index =-1;
        // only groups registered in the store are searched
        boolean isExsits = hasGroup(groupId);
        if(isExsits){
            for(int i=0;i<userAuthorizations.length;i++){
               UserAuthorization auth = userAuthorizations[i];
               if(groupId.equals(auth.getGroupId())){
                  index = i; break;
               }
            }
        }

        return  index;
    }

    public static class UserAuthorization implements Serializable {
        public int roleId;
        public String groupId;

        public int getRoleId() {
            return roleId;
        }

        public void setRoleId(int roleId) {
            this.roleId = roleId;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

    }
}
