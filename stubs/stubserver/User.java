// Part of the stand-in for the service's backend (stub server): a stored account, fields named as the app's UserEntity.
package stubserver;

public class User {
	public int id;
	public String token;
	public long expiredTime;
	public String tel, password, email, firstCnname, lastCnname,
			professionalTitle, professionalTitleId, company, department, degreeName, impactnum, jobTitle, introduction, userImg, localImg,
			expert = "0", creditValue;
	public int degree, friendRanking, thesisclaimNum;
}
