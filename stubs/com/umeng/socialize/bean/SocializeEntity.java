// Stand-in for umeng social's SocializeEntity: the share service's entity handed to listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
