// Part of the stand-in for the service's backend (stub server): an expert certification record (ExpertEntity fields).
package stubserver;

public class PeerExpert {
	/** 0 未认证，1 已提交资料，2 认证通过 */
	public int status;
	public String lastName, firstName, departemnt, unit, professionalTitle, educationBackgroundName, orgEmail = "",
			partTimeCodeId, isReviewExpert, periodicalName, noClaimReasonId, noClaimReason,
			credentialType, credentialNo, credentialPhotoId;
	public int unitId, educationBackgroundId, professionalTitleId;
}
