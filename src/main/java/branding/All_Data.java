/*
 * Holds the branding, link and licensing settings that the rest of the program reads, kept in
 * public static fields and filled once when the class is first initialized. The single static
 * block pairs the operating system with the exact value of companyName and picks one branch from
 * that pair. The system is the os.name system property, lowercased and searched for "windows" or
 * "mac". The chosen branch assigns its own constant to each field it sets, and no branch reads any
 * other field's value, so the result depends only on those two inputs. A system name containing
 * neither word, or a companyName with no branch for the detected system, reaches the final else
 * and throws, which fails class initialization. The fields are neither final nor synchronized, so
 * every reader shares one copy that any code can overwrite after the block has run.
 */
package branding;

/**
 * Has no constructor or instance fields; every member is static, so the values exist once per
 * loaded class and are reached through the class name.
 */
public class All_Data {
    
    
    	/**
    	 * Decides which branch of the static block fills the fields. The test uses equals, which
    	 * is exact and case-sensitive, so a change of case or a stray space sends initialization
    	 * to the throwing else. The declaration must stay above the static block: field
    	 * initializers and static blocks run in textual order, and Java rejects a plain-name read
    	 * of a static field declared later inside a static initializer.
    	 */
    	public static String companyName="cigati";
        
        /**
         * These start as null and get values only inside the static block. A field that a branch
         * does not assign stays null on that path, so any field added here needs an assignment in
         * every branch.
         */
        public static String  ToolUri,orderTFvalue,version,inputsource,messageboxtitle;
        /**
         * The initializer to 0 runs before the static block because it appears earlier in the
         * text, and each branch sets it to 0 again. Every path that does not throw therefore
         * leaves it at 0. Any initializer placed below the static block would run after the block
         * and overwrite whatever the branch chose.
         */
        public static int Lictype=0;
        /**
         * Filled by the static block alone, like the fields above. demo_count is held as a String,
         * not an int, so arithmetic on it needs a parse first.
         */
        public static String updateSoftware,buyurl,infourl,helpurl,officeimpersinate,icloudmultiple,domain,websiteurl,helpuri,demo_count,
        loginDetailsURL,azureconfig,authsetting,yahootwostep,yahoothird,officethird,hotmailthird,aolthird,gmailthird,zohothird,yandexthird,
        yahooConfig,icloudthird,salemailid,setting,exploremore,folderName1,folderName2,folderName3,brand,explore,update,eulaUrl,apiPermission,
        rights;
        
        

    static {

// Conditions are tested top to bottom and the first true one wins. os.name is read and lowercased
// afresh in every condition, and contains matches the word anywhere, so "Windows 11" becomes
// "windows 11" and passes. The company literal here differs from the initializer on companyName,
// so this branch and the next one match only if that initializer is changed to this literal.
if(System.getProperty("os.name").toLowerCase().contains("windows") &&companyName.equals("Aryson Technologies"))
{

    // Each branch writes the same group of fields, though not always in the same order. Here
    // update ends in .exe, and in the mac branches it ends in .dmg, so the file type follows the
    // system matched in the condition.
    update="https://www.alderly.example/demo-version/alderly-onedrive-migration.exe";
    explore="https://www.alderly.example/product-main.html";
    brand="Alderly";
    eulaUrl="https://www.alderly.example/pdf/Eula%20for%20Alderly.pdf";
    apiPermission="https://www.alderly.example/office365-backup/to-create-azure-active-directory-application.html?srsltid=AfmBOoq2VogmIToxtHiX4onbb9SxBb2wMephfrc1zlXq2F5qpUubHg9A";
    // In all but one branch folderName1 is folderName2 with Test appended. folderName2 and
    // folderName3 are equal here but differ in some later branches, so readers should not treat
    // the two as interchangeable.
    folderName1="AlderlyOneDriveMigrationTest";
    folderName2="AlderlyOneDriveMigration";
    folderName3="AlderlyOneDriveMigration";
    // The value ends in ?, so a query string appended to it starts right after the path.
    ToolUri="https://www.orders.example/activation-tool/alderly-one-drive-migration-tool-activation.php?";
    // orderTFvalue is shared by the windows and mac branches of the same company, while ToolUri
    // differs between them. A change to one company's order value therefore has to be made in both
    // of its branches.
    orderTFvalue="ARYSONONEDRIVMIGORD";
    // version is the same string in every branch, leading space included. A new version number has
    // to be written into each branch separately, because nothing derives it from a single place.
    version=" V-25.12";
    // Set to the empty string in every branch, so a reader gets "" rather than null after a normal
    // initialization.
    inputsource="";
    rights="@ Alderly Works All Rights Reserved";
    messageboxtitle="Alderly OneDrive Migration Tool";
    Lictype=0;
    updateSoftware="https://www.alderly.example/demo-version/";
    buyurl = "https://www.alderly.example/onedrive-migration/buy-now.php";
    infourl = "https://www.alderly.example/onedrive-migration/";
    helpurl = "https://www.alderly.example/onedrive-migration/how-it-works.html";
    // officeimpersinate, icloudmultiple and the guide links from loginDetailsURL through
    // icloudthird hold identical values in every branch, all on one host. A change to any of them
    // must be repeated in each branch.
    officeimpersinate = "https://www.alderly.example/office365-backup/";
    icloudmultiple = "https://www.alderly.example/icloud-mail-backup/";
    // domain is a bare host name with no scheme, while websiteurl in this branch is a full address
    // with https.
    domain = "alderly.example";
    websiteurl = "https://www.alderly.example";
    // helpuri is identical in every branch and uses http rather than https.
    helpuri = "http://messenger.providesupport.com/messenger/YOUR_ACCOUNT_ID.html";
    // demo_count is "50" in every branch, so the same parsed value applies whichever branch runs.
    demo_count = "50";
    loginDetailsURL = "https://www.alderly.example/how-to-login-g-suite-account.html";
    azureconfig = "https://www.alderly.example/onedrive-migration/create-azure-active-dir-app-and-enable-api.html";
    authsetting = "https://www.alderly.example/settings/authentication-permission-guides.html";
    yahootwostep = "https://www.alderly.example/yahoo-backup/how-to-turn-off-two-step-verification-in-yahoo-mail.html";
    yahoothird = "https://www.alderly.example/yahoo-backup/how-to-generate-third-party-app-access-passwords-yahoo.html";
    officethird = "https://www.alderly.example/office365-backup/create-new-password-for-office-365.html";
    hotmailthird = "https://www.alderly.example/hotmail-backup/create-app-password-hotmail.html";
    aolthird = "https://www.alderly.example/aol-backup/add-two-step-verification-and-create-aap-pwd-for-aol.html";
    gmailthird = "https://www.alderly.example/gmail-backup/turn-on-two-step-verification.html";
    zohothird = "https://www.alderly.example/zoho-backup/create-app-password-for-zoho-mail.html";
    yandexthird = "https://www.alderly.example/yandex-backup/how-to-create-yandex-app-password.html";
    yahooConfig = "https://www.alderly.example/yahoo-backup/alternative-yahoo-third-party.html";
    icloudthird = "https://www.alderly.example/icloud-mail-backup/generate-icloud-app-password.html";
    // salemailid holds a plain mail address, not a URL like most of the other fields.
    salemailid = "sales@alderly.example";
    setting = "https://www.alderly.example/settings/";

}  //mac...

else if(System.getProperty("os.name").toLowerCase().contains("mac") &&companyName.equals("Aryson Technologies"))
{
    // The windows test in this condition's first half already failed for a windows system, so only
    // a name containing mac gets here. A standard macOS JVM reports a name that lowercases to
    // start with "mac os", which passes contains("mac").
    update="https://www.alderly.example/demo-version/alderly-mac-onedrive-migration.dmg";
    explore="https://www.alderly.example/product-main.html";
    brand="Alderly";
    eulaUrl="https://www.alderly.example/pdf/Eula%20for%20Alderly.pdf";
    apiPermission="https://www.alderly.example/office365-backup/to-create-azure-active-directory-application.html?srsltid=AfmBOoq2VogmIToxtHiX4onbb9SxBb2wMephfrc1zlXq2F5qpUubHg9A";
    folderName1="AlderlyOneDriveMigrationTest";
    folderName2="AlderlyOneDriveMigration";
    folderName3="AlderlyOneDriveMigration";
    ToolUri="https://orders.example/activation-tool/alderly-mac-onedrive-migration-software-activation.php?";
    orderTFvalue="ARYSONONEDRIVMIGORD";
    version=" V-25.12";
    inputsource="";
    rights="@ Alderly Works All Rights Reserved";
    // Compared with the windows branch of the same company, the values that change are update,
    // ToolUri, messageboxtitle, buyurl, infourl and helpurl. Everything else repeats the windows
    // values.
    messageboxtitle="Alderly Mac OneDrive Migration Software";
    Lictype=0;
    updateSoftware="https://www.alderly.example/demo-version/";
    buyurl = "https://www.alderly.example/onedrive-migration/mac/buy.php";
    infourl = "https://www.alderly.example/onedrive-migration/mac/";
    helpurl = "https://www.alderly.example/onedrive-migration/mac/how-it-works.html";
    officeimpersinate = "https://www.alderly.example/office365-backup/";
    icloudmultiple = "https://www.alderly.example/icloud-mail-backup/";
    domain = "alderly.example";
    websiteurl = "https://www.alderly.example";
    helpuri = "http://messenger.providesupport.com/messenger/YOUR_ACCOUNT_ID.html";
    demo_count = "50";
    loginDetailsURL = "https://www.alderly.example/how-to-login-g-suite-account.html";
    azureconfig = "https://www.alderly.example/onedrive-migration/create-azure-active-dir-app-and-enable-api.html";
    authsetting = "https://www.alderly.example/settings/authentication-permission-guides.html";
    yahootwostep = "https://www.alderly.example/yahoo-backup/how-to-turn-off-two-step-verification-in-yahoo-mail.html";
    yahoothird = "https://www.alderly.example/yahoo-backup/how-to-generate-third-party-app-access-passwords-yahoo.html";
    officethird = "https://www.alderly.example/office365-backup/create-new-password-for-office-365.html";
    hotmailthird = "https://www.alderly.example/hotmail-backup/create-app-password-hotmail.html";
    aolthird = "https://www.alderly.example/aol-backup/add-two-step-verification-and-create-aap-pwd-for-aol.html";
    gmailthird = "https://www.alderly.example/gmail-backup/turn-on-two-step-verification.html";
    zohothird = "https://www.alderly.example/zoho-backup/create-app-password-for-zoho-mail.html";
    yandexthird = "https://www.alderly.example/yandex-backup/how-to-create-yandex-app-password.html";
    yahooConfig = "https://www.alderly.example/yahoo-backup/alternative-yahoo-third-party.html";
    icloudthird = "https://www.alderly.example/icloud-mail-backup/generate-icloud-app-password.html";
    salemailid = "sales@alderly.example";
    setting = "https://www.alderly.example/settings/";

}

else if(System.getProperty("os.name").toLowerCase().contains("windows") &&companyName.equals("cigati"))
{
    // This branch matches companyName as it is initialized. On a windows system the first two
    // conditions fail on the company test and this one passes both halves, so the fields take the
    // values below.
    update="https://www.brisca.example/demo-version/brisca-onedrive-migration.exe";
    explore="https://www.brisca.example/products.html";
    brand="Brisca";
    eulaUrl="https://www.brisca.example/pdf/eula.pdf";
    apiPermission="https://www.brisca.example/onedrive-migration-tool/create-an-azure-active-directory-and-enable-api-permissions.html";
    folderName1="BriscaOneDriveMigrationTest";
    folderName2="BriscaOneDriveMigration";
    folderName3="BriscaOneDriveMigration";
    ToolUri="https://www.orders.example/activation-tool/brisca-one-drive-migration-tool-activation.php?";
    orderTFvalue="CIGATIONEDRIVMIGORD";
    version=" V-25.12";
    inputsource="";
    rights="@ Brisca Labs All Rights Reserved";
    messageboxtitle="Brisca OneDrive Migration Tool";
    Lictype=0;
    // Here updateSoftware names the same installer as update, whereas the first two branches point
    // it at a folder.
    updateSoftware="https://www.brisca.example/demo-version/brisca-onedrive-migration.exe";
    buyurl = "https://www.brisca.example/onedrive-migration-tool/purchase-now.php";
    infourl = "https://www.brisca.example/onedrive-migration-tool/";
    helpurl = "https://www.brisca.example/onedrive-migration-tool/how-it-works.html";
    // These shared guide links sit on a different host from this branch's own domain field; they
    // are copied unchanged from the other branches.
    officeimpersinate = "https://www.alderly.example/office365-backup/";
    icloudmultiple = "https://www.alderly.example/icloud-mail-backup/";
    domain = "brisca.example";
    websiteurl = "https://www.brisca.example";
    helpuri = "http://messenger.providesupport.com/messenger/YOUR_ACCOUNT_ID.html";
    demo_count = "50";
    loginDetailsURL = "https://www.alderly.example/how-to-login-g-suite-account.html";
    azureconfig = "https://www.alderly.example/onedrive-migration/create-azure-active-dir-app-and-enable-api.html";
    authsetting = "https://www.alderly.example/settings/authentication-permission-guides.html";
    yahootwostep = "https://www.alderly.example/yahoo-backup/how-to-turn-off-two-step-verification-in-yahoo-mail.html";
    yahoothird = "https://www.alderly.example/yahoo-backup/how-to-generate-third-party-app-access-passwords-yahoo.html";
    officethird = "https://www.alderly.example/office365-backup/create-new-password-for-office-365.html";
    hotmailthird = "https://www.alderly.example/hotmail-backup/create-app-password-hotmail.html";
    aolthird = "https://www.alderly.example/aol-backup/add-two-step-verification-and-create-aap-pwd-for-aol.html";
    gmailthird = "https://www.alderly.example/gmail-backup/turn-on-two-step-verification.html";
    zohothird = "https://www.alderly.example/zoho-backup/create-app-password-for-zoho-mail.html";
    yandexthird = "https://www.alderly.example/yandex-backup/how-to-create-yandex-app-password.html";
    yahooConfig = "https://www.alderly.example/yahoo-backup/alternative-yahoo-third-party.html";
    icloudthird = "https://www.alderly.example/icloud-mail-backup/generate-icloud-app-password.html";
    salemailid = "sales@brisca.example";
    setting = "https://www.brisca.example/settings/";

}

else if(System.getProperty("os.name").toLowerCase().contains("mac") &&companyName.equals("cigati"))
{
 // This branch matches companyName as initialized on a mac system. Tracing a mac name, the system
 // test fails in the first and third conditions and the company test fails in the second, so
 // control stops here.
 update="https://www.brisca.example/demo-version/brisca-onedrive-migration-mac.dmg";
    explore="https://www.brisca.example/products.html";
    brand="Brisca";
    eulaUrl="https://www.brisca.example/pdf/eula.pdf";
    apiPermission="https://www.brisca.example/onedrive-migration-tool/create-an-azure-active-directory-and-enable-api-permissions.html";
    folderName1="BriscaOneDriveMigrationTest";
    folderName2="BriscaOneDriveMigration";
    folderName3="BriscaOneDriveMigration";
    ToolUri="https://www.orders.example/activation-tool/brisca-onedrive-migration-tool-for-mac-activation.php?";
    orderTFvalue="CIGATIONEDRIVMIGORD";
    version=" V-25.12";
    inputsource="";
    rights="@ Brisca Labs All Rights Reserved";
    messageboxtitle="Brisca OneDrive Migration Tool for Mac";
    Lictype=0;
    // As in the windows branch of this company, updateSoftware repeats update, here with the .dmg
    // file.
    updateSoftware="https://www.brisca.example/demo-version/brisca-onedrive-migration-mac.dmg";
    buyurl = "https://www.brisca.example/mac/onedrive-migration-tool/purchase-now.php";
    infourl = "https://www.brisca.example/onedrive-migration-tool/";
    helpurl = "https://www.brisca.example/onedrive-migration-tool/how-it-works.html";
    officeimpersinate = "https://www.alderly.example/office365-backup/";
    icloudmultiple = "https://www.alderly.example/icloud-mail-backup/";
    domain = "brisca.example";
    websiteurl = "https://www.brisca.example";
    helpuri = "http://messenger.providesupport.com/messenger/YOUR_ACCOUNT_ID.html";
    demo_count = "50";
    loginDetailsURL = "https://www.alderly.example/how-to-login-g-suite-account.html";
    azureconfig = "https://www.alderly.example/onedrive-migration/create-azure-active-dir-app-and-enable-api.html";
    authsetting = "https://www.alderly.example/settings/authentication-permission-guides.html";
    yahootwostep = "https://www.alderly.example/yahoo-backup/how-to-turn-off-two-step-verification-in-yahoo-mail.html";
    yahoothird = "https://www.alderly.example/yahoo-backup/how-to-generate-third-party-app-access-passwords-yahoo.html";
    officethird = "https://www.alderly.example/office365-backup/create-new-password-for-office-365.html";
    hotmailthird = "https://www.alderly.example/hotmail-backup/create-app-password-hotmail.html";
    aolthird = "https://www.alderly.example/aol-backup/add-two-step-verification-and-create-aap-pwd-for-aol.html";
    gmailthird = "https://www.alderly.example/gmail-backup/turn-on-two-step-verification.html";
    zohothird = "https://www.alderly.example/zoho-backup/create-app-password-for-zoho-mail.html";
    yandexthird = "https://www.alderly.example/yandex-backup/how-to-create-yandex-app-password.html";
    yahooConfig = "https://www.alderly.example/yahoo-backup/alternative-yahoo-third-party.html";
    icloudthird = "https://www.alderly.example/icloud-mail-backup/generate-icloud-app-password.html";
    salemailid = "sales@brisca.example";
    setting = "https://www.brisca.example/settings/";

}

else if( System.getProperty("os.name").toLowerCase().contains("windows") && companyName.equals("sysinfotools") ) 
{

 // Only windows is paired with this company. No mac branch exists for it, so a mac system with
 // this companyName falls through to the else and throws.
 update="https://www.corvane.example/demo-version/corvane-onedrive-migration.exe";
    explore="https://www.corvane.example/product-main.php?srsltid=AfmBOorfbQEOdkDQnFycxWagc2UM-T4Pjfql67JUZ_QlW_SSd8WbaDI4";
    brand="Corvane";
    eulaUrl="https://www.corvane.example/Corvane-EULA.pdf";
    apiPermission="https://www.corvane.example/how-to/create-an-azure-active-directory-application-and-enable-api-permissions.html";
    folderName1="CorvaneOneDriveMigrationTest";
    folderName2="CorvaneOneDriveMigration";
    // folderName3 differs from folderName2 in this branch, unlike the branches above it.
    folderName3="CorvaneDriveMigration";
    ToolUri="https://corvane.orders.example/activation-tool/corvane-microsoft-onedrive-migration-tool-activation.php?";
    orderTFvalue="SYSINFOONEDRIVMIGORD";
    version=" V-25.12";
    inputsource="";
    rights="@ Corvane All Rights Reserved";
    messageboxtitle="Corvane OneDrive Migration Tool";
    Lictype=0;
    updateSoftware="https://www.corvane.example/demo-version/corvane-onedrive-migration.exe";
    buyurl = "https://www.corvane.example/buynow/onedrive-migration.php";
    infourl = "https://www.corvane.example/onedrive-migration.php";
    helpurl = "https://www.corvane.example/software-guide/onedrive-migration.html";
    officeimpersinate = "https://www.alderly.example/office365-backup/";
    icloudmultiple = "https://www.alderly.example/icloud-mail-backup/";
    domain = "corvane.example";
    websiteurl = "https://www.corvane.example";
    helpuri = "http://messenger.providesupport.com/messenger/YOUR_ACCOUNT_ID.html";
    demo_count = "50";
    loginDetailsURL = "https://www.alderly.example/how-to-login-g-suite-account.html";
    azureconfig = "https://www.alderly.example/onedrive-migration/create-azure-active-dir-app-and-enable-api.html";
    authsetting = "https://www.alderly.example/settings/authentication-permission-guides.html";
    yahootwostep = "https://www.alderly.example/yahoo-backup/how-to-turn-off-two-step-verification-in-yahoo-mail.html";
    yahoothird = "https://www.alderly.example/yahoo-backup/how-to-generate-third-party-app-access-passwords-yahoo.html";
    officethird = "https://www.alderly.example/office365-backup/create-new-password-for-office-365.html";
    hotmailthird = "https://www.alderly.example/hotmail-backup/create-app-password-hotmail.html";
    aolthird = "https://www.alderly.example/aol-backup/add-two-step-verification-and-create-aap-pwd-for-aol.html";
    gmailthird = "https://www.alderly.example/gmail-backup/turn-on-two-step-verification.html";
    zohothird = "https://www.alderly.example/zoho-backup/create-app-password-for-zoho-mail.html";
    yandexthird = "https://www.alderly.example/yandex-backup/how-to-create-yandex-app-password.html";
    yahooConfig = "https://www.alderly.example/yahoo-backup/alternative-yahoo-third-party.html";
    icloudthird = "https://www.alderly.example/icloud-mail-backup/generate-icloud-app-password.html";
    salemailid = "sales@corvane.example";
    setting = "https://www.alderly.example/settings/";


}else if( System.getProperty("os.name").toLowerCase().contains("windows") && companyName.equals("sysinfotools") ) 
{

  update="https://www.corvane.example/demo-version/corvane-onedrive-migration.exe";
    explore="https://www.corvane.example/product-main.php?srsltid=AfmBOorfbQEOdkDQnFycxWagc2UM-T4Pjfql67JUZ_QlW_SSd8WbaDI4";
    brand="Corvane";
    eulaUrl="https://www.corvane.example/Corvane-EULA.pdf";
    apiPermission="https://www.corvane.example/how-to/create-an-azure-active-directory-application-and-enable-api-permissions.html";
    folderName1="CorvaneOneDriveMigrationTest";
    folderName2="CorvaneOneDriveMigration";
    folderName3="CorvaneDriveMigration";
    ToolUri="https://corvane.orders.example/activation-tool/corvane-microsoft-onedrive-migration-tool-activation.php?";
    orderTFvalue="SYSINFOONEDRIVMIGORD";
    version=" V-25.12";
    inputsource="";
    rights="@ Corvane All Rights Reserved";
    messageboxtitle="Corvane OneDrive Migration Tool";
    Lictype=0;
    updateSoftware="https://www.corvane.example/demo-version/corvane-onedrive-migration.exe";
    buyurl = "https://www.corvane.example/buynow/onedrive-migration.php";
    infourl = "https://www.corvane.example/onedrive-migration.php";
    helpurl = "https://www.corvane.example/software-guide/onedrive-migration.html";
    officeimpersinate = "https://www.alderly.example/office365-backup/";
    icloudmultiple = "https://www.alderly.example/icloud-mail-backup/";
    domain = "corvane.example";
    websiteurl = "https://www.corvane.example";
    helpuri = "http://messenger.providesupport.com/messenger/YOUR_ACCOUNT_ID.html";
    demo_count = "50";
    loginDetailsURL = "https://www.alderly.example/how-to-login-g-suite-account.html";
    azureconfig = "https://www.alderly.example/onedrive-migration/create-azure-active-dir-app-and-enable-api.html";
    authsetting = "https://www.alderly.example/settings/authentication-permission-guides.html";
    yahootwostep = "https://www.alderly.example/yahoo-backup/how-to-turn-off-two-step-verification-in-yahoo-mail.html";
    yahoothird = "https://www.alderly.example/yahoo-backup/how-to-generate-third-party-app-access-passwords-yahoo.html";
    officethird = "https://www.alderly.example/office365-backup/create-new-password-for-office-365.html";
    hotmailthird = "https://www.alderly.example/hotmail-backup/create-app-password-hotmail.html";
    aolthird = "https://www.alderly.example/aol-backup/add-two-step-verification-and-create-aap-pwd-for-aol.html";
    gmailthird = "https://www.alderly.example/gmail-backup/turn-on-two-step-verification.html";
    zohothird = "https://www.alderly.example/zoho-backup/create-app-password-for-zoho-mail.html";
    yandexthird = "https://www.alderly.example/yandex-backup/how-to-create-yandex-app-password.html";
    yahooConfig = "https://www.alderly.example/yahoo-backup/alternative-yahoo-third-party.html";
    icloudthird = "https://www.alderly.example/icloud-mail-backup/generate-icloud-app-password.html";
    salemailid = "sales@corvane.example";
    setting = "https://www.alderly.example/settings/";

}

else if(System.getProperty("os.name").toLowerCase().contains("windows") &&companyName.equals("cloudxena"))
{
    // Another windows-only pairing, so a mac system with this companyName also reaches the else.
    // Several values here, among them brand, explore, apiPermission, infourl, helpurl,
    // updateSoftware and folderName1, equal those of the third branch. Each branch keeps its own
    // copy, so editing the third branch leaves these unchanged.
    update="https://www.delmar.example/dl/delmar-onedrive-migration-windows.exe";
    explore="https://www.brisca.example/products.html";
    brand="Brisca";
    eulaUrl="https://www.delmar.example/Eula%20for%20Delmar.pdf";
    apiPermission="https://www.brisca.example/onedrive-migration-tool/create-an-azure-active-directory-and-enable-api-permissions.html";
    folderName1="BriscaOneDriveMigrationTest";
    folderName2="DelmarOneDriveMigration";
    folderName3="DelmarOneDriveMigration";
    ToolUri="https://ellwood.orders.example/activation-tool/delmar-onedrive-migration-for-windows-activation.php";
    orderTFvalue="CLOUDXENAONEDRIVMIGORD";
    version=" V-25.12";
    inputsource="";
    rights="@ Delmar All Rights Reserved";
    messageboxtitle="Delmar OneDrive Migration Tool";
    Lictype=0;
    updateSoftware="https://www.brisca.example/demo-version/brisca-onedrive-migration.exe";
    buyurl = "https://www.delmar.example/email-migration/onedrive-migration/buy.php";
    infourl = "https://www.brisca.example/onedrive-migration-tool/";
    helpurl = "https://www.brisca.example/onedrive-migration-tool/how-it-works.html";
    officeimpersinate = "https://www.alderly.example/office365-backup/";
    icloudmultiple = "https://www.alderly.example/icloud-mail-backup/";
    domain = "delmar.example";
    websiteurl = "www.delmar.example";
    helpuri = "http://messenger.providesupport.com/messenger/YOUR_ACCOUNT_ID.html";
    demo_count = "50";
    loginDetailsURL = "https://www.alderly.example/how-to-login-g-suite-account.html";
    azureconfig = "https://www.alderly.example/onedrive-migration/create-azure-active-dir-app-and-enable-api.html";
    authsetting = "https://www.alderly.example/settings/authentication-permission-guides.html";
    yahootwostep = "https://www.alderly.example/yahoo-backup/how-to-turn-off-two-step-verification-in-yahoo-mail.html";
    yahoothird = "https://www.alderly.example/yahoo-backup/how-to-generate-third-party-app-access-passwords-yahoo.html";
    officethird = "https://www.alderly.example/office365-backup/create-new-password-for-office-365.html";
    hotmailthird = "https://www.alderly.example/hotmail-backup/create-app-password-hotmail.html";
    aolthird = "https://www.alderly.example/aol-backup/add-two-step-verification-and-create-aap-pwd-for-aol.html";
    gmailthird = "https://www.alderly.example/gmail-backup/turn-on-two-step-verification.html";
    zohothird = "https://www.alderly.example/zoho-backup/create-app-password-for-zoho-mail.html";
    yandexthird = "https://www.alderly.example/yandex-backup/how-to-create-yandex-app-password.html";
    yahooConfig = "https://www.alderly.example/yahoo-backup/alternative-yahoo-third-party.html";
    icloudthird = "https://www.alderly.example/icloud-mail-backup/generate-icloud-app-password.html";
    salemailid = "sales@brisca.example";
    setting = "https://www.brisca.example/settings/";

}

else if(System.getProperty("os.name").toLowerCase().contains("windows") &&companyName.equals("Macsonik"))
{
   // In both branches for this company, apiPermission is assigned after the folder names. The
   // order within a branch has no effect, because each assignment stores an independent constant.
   update="https://www.ellwood.example/dl/onedrive-migration-win.exe";
    explore="https://www.ellwood.example/product.php";
    brand="Ellwood";
    eulaUrl="https://www.ellwood.example/pdf/eula.pdf";
    folderName1="EllwoodGDriveMigrationTest";
    folderName2="EllwoodGDriveMigration";
    // folderName3 differs from folderName2 here, so code that picks one of the two gets a
    // different folder in this branch.
    folderName3="EllwoodOneDriveMigration";
    apiPermission="https://www.ellwood.example/how-to/create-azure-active-directory-application-and-enable-api-permissions.php";
    ToolUri="https://ellwood.orders.example/activation-tool/ellwood-onedrive-migration-tool-for-windows-activation.php?";
    orderTFvalue="MACSONICONEDRIVEORD";
    version=" V-25.12";
    inputsource="";
    rights="@ Ellwood All Rights Reserved";
    messageboxtitle="Ellwood OneDrive Migration Tool";
    Lictype=0;
    updateSoftware="https://www.ellwood.example/dl/onedrive-migration-win.exe";
    buyurl = "https://www.ellwood.example/onedrive-migration/buy.php";
    infourl = "https://www.ellwood.example/onedrive-migration/";
    helpurl = "https://www.ellwood.example/onedrive-migration/guide.php";
    officeimpersinate = "https://www.alderly.example/office365-backup/";
    icloudmultiple = "https://www.alderly.example/icloud-mail-backup/";
    domain = "ellwood.example";
    websiteurl = "https://www.ellwood.example";
    helpuri = "http://messenger.providesupport.com/messenger/YOUR_ACCOUNT_ID.html";
    demo_count = "50";
    loginDetailsURL = "https://www.alderly.example/how-to-login-g-suite-account.html";
    azureconfig = "https://www.alderly.example/onedrive-migration/create-azure-active-dir-app-and-enable-api.html";
    authsetting = "https://www.alderly.example/settings/authentication-permission-guides.html";
    yahootwostep = "https://www.alderly.example/yahoo-backup/how-to-turn-off-two-step-verification-in-yahoo-mail.html";
    yahoothird = "https://www.alderly.example/yahoo-backup/how-to-generate-third-party-app-access-passwords-yahoo.html";
    officethird = "https://www.alderly.example/office365-backup/create-new-password-for-office-365.html";
    hotmailthird = "https://www.alderly.example/hotmail-backup/create-app-password-hotmail.html";
    aolthird = "https://www.alderly.example/aol-backup/add-two-step-verification-and-create-aap-pwd-for-aol.html";
    gmailthird = "https://www.alderly.example/gmail-backup/turn-on-two-step-verification.html";
    zohothird = "https://www.alderly.example/zoho-backup/create-app-password-for-zoho-mail.html";
    yandexthird = "https://www.alderly.example/yandex-backup/how-to-create-yandex-app-password.html";
    yahooConfig = "https://www.alderly.example/yahoo-backup/alternative-yahoo-third-party.html";
    icloudthird = "https://www.alderly.example/icloud-mail-backup/generate-icloud-app-password.html";
    salemailid = "sales@ellwood.example";
    setting = "https://www.ellwood.example/settings/";

}
else if(System.getProperty("os.name").toLowerCase().contains("mac") &&companyName.equals("Macsonik"))
{
      // This is the mac counterpart of the branch above. It differs only in update, updateSoftware
      // and ToolUri; messageboxtitle and the buy, info and help links are the same for both
      // systems.
      update="https://www.ellwood.example/dl/onedrive-migration.dmg";
    explore="https://www.ellwood.example/product.php";
    brand="Ellwood";
    eulaUrl="https://www.ellwood.example/pdf/eula.pdf";
    folderName1="EllwoodGDriveMigrationTest";
    folderName2="EllwoodGDriveMigration";
    folderName3="EllwoodOneDriveMigration";
    apiPermission="https://www.ellwood.example/how-to/create-azure-active-directory-application-and-enable-api-permissions.php";
    ToolUri=" https://ellwood.orders.example/activation-tool/ellwood-onedrive-migrator-tool-activation.php?";
    orderTFvalue="MACSONICONEDRIVEORD";
    version=" V-25.12";
    inputsource="";
    rights="@ Ellwood All Rights Reserved";
    messageboxtitle="Ellwood OneDrive Migration Tool";
    Lictype=0;
    updateSoftware="https://www.ellwood.example/dl/onedrive-migration.dmg";
    buyurl = "https://www.ellwood.example/onedrive-migration/buy.php";
    infourl = "https://www.ellwood.example/onedrive-migration/";
    helpurl = "https://www.ellwood.example/onedrive-migration/guide.php";
    officeimpersinate = "https://www.alderly.example/office365-backup/";
    icloudmultiple = "https://www.alderly.example/icloud-mail-backup/";
    domain = "ellwood.example";
    websiteurl = "https://www.ellwood.example";
    helpuri = "http://messenger.providesupport.com/messenger/YOUR_ACCOUNT_ID.html";
    demo_count = "50";
    loginDetailsURL = "https://www.alderly.example/how-to-login-g-suite-account.html";
    azureconfig = "https://www.alderly.example/onedrive-migration/create-azure-active-dir-app-and-enable-api.html";
    authsetting = "https://www.alderly.example/settings/authentication-permission-guides.html";
    yahootwostep = "https://www.alderly.example/yahoo-backup/how-to-turn-off-two-step-verification-in-yahoo-mail.html";
    yahoothird = "https://www.alderly.example/yahoo-backup/how-to-generate-third-party-app-access-passwords-yahoo.html";
    officethird = "https://www.alderly.example/office365-backup/create-new-password-for-office-365.html";
    hotmailthird = "https://www.alderly.example/hotmail-backup/create-app-password-hotmail.html";
    aolthird = "https://www.alderly.example/aol-backup/add-two-step-verification-and-create-aap-pwd-for-aol.html";
    gmailthird = "https://www.alderly.example/gmail-backup/turn-on-two-step-verification.html";
    zohothird = "https://www.alderly.example/zoho-backup/create-app-password-for-zoho-mail.html";
    yandexthird = "https://www.alderly.example/yandex-backup/how-to-create-yandex-app-password.html";
    yahooConfig = "https://www.alderly.example/yahoo-backup/alternative-yahoo-third-party.html";
    icloudthird = "https://www.alderly.example/icloud-mail-backup/generate-icloud-app-password.html";
    salemailid = "sales@ellwood.example";
    setting = "https://www.ellwood.example/settings/";

}
else if(System.getProperty("os.name").toLowerCase().contains("windows") &&companyName.equals("DRS"))
{
        // The last company branch is also windows-only; on a mac system this companyName passes
        // every condition's company test only here, fails its system test, and ends in the else.
        update="https://www.fenwick.example/demo/Fenwick-OneDrive-Migration.exe";
    explore="https://www.fenwick.example/products.php";
    brand="Fenwick";
    eulaUrl="https://www.fenwick.example/pdf-file/eula.pdf";
    apiPermission="https://www.fenwick.example/how-to/create-azure-active-directory-and-enable-api-permission/";
    folderName1="FenwickSoftOneDriveMigrationTest";
    folderName2="FenwickSoftOneDriveMigration";
    folderName3="FenwickSoftOneDriveMigration";
    ToolUri="https://corvane.orders.example/activation-tool/fenwick-onedrive-migration-tool-activation.php?";
    orderTFvalue="DRSONEDRIVMIGORD";
    version=" V-25.12";
    inputsource="";
    rights="@ Fenwick Soft All Rights Reserved";
    messageboxtitle="Fenwick Soft OneDrive Migration Tool";
    Lictype=0;
    updateSoftware="https://www.fenwick.example/demo/Fenwick-OneDrive-Migration.exe";
    buyurl = "https://www.fenwicksoft.example/onedrive-migration/buy-now.php";
    infourl = "https://www.fenwicksoft.example/onedrive-migration/";
    helpurl = "https://www.fenwicksoft.example/onedrive-migration/how-it-works.php";
    officeimpersinate = "https://www.alderly.example/office365-backup/";
    icloudmultiple = "https://www.alderly.example/icloud-mail-backup/";
    domain = "fenwick.example";
    websiteurl = "https://www.fenwick.example/";
    helpuri = "http://messenger.providesupport.com/messenger/YOUR_ACCOUNT_ID.html";
    demo_count = "50";
    loginDetailsURL = "https://www.alderly.example/how-to-login-g-suite-account.html";
    azureconfig = "https://www.alderly.example/onedrive-migration/create-azure-active-dir-app-and-enable-api.html";
    authsetting = "https://www.alderly.example/settings/authentication-permission-guides.html";
    yahootwostep = "https://www.alderly.example/yahoo-backup/how-to-turn-off-two-step-verification-in-yahoo-mail.html";
    yahoothird = "https://www.alderly.example/yahoo-backup/how-to-generate-third-party-app-access-passwords-yahoo.html";
    officethird = "https://www.alderly.example/office365-backup/create-new-password-for-office-365.html";
    hotmailthird = "https://www.alderly.example/hotmail-backup/create-app-password-hotmail.html";
    aolthird = "https://www.alderly.example/aol-backup/add-two-step-verification-and-create-aap-pwd-for-aol.html";
    gmailthird = "https://www.alderly.example/gmail-backup/turn-on-two-step-verification.html";
    zohothird = "https://www.alderly.example/zoho-backup/create-app-password-for-zoho-mail.html";
    yandexthird = "https://www.alderly.example/yandex-backup/how-to-create-yandex-app-password.html";
    yahooConfig = "https://www.alderly.example/yahoo-backup/alternative-yahoo-third-party.html";
    icloudthird = "https://www.alderly.example/icloud-mail-backup/generate-icloud-app-password.html";
    salemailid = "sales@fenwick.example";
    setting = "https://www.fenwick.example/settings/";

}


else {
		// This is reached for any os.name containing neither windows nor mac, such as a Linux
		// name, and for any pairing of companyName and system that no branch covers. Thrown from a
		// static initializer, the exception reaches the first code that uses the class wrapped in
		// ExceptionInInitializerError, and later uses get NoClassDefFoundError, so none of these
		// fields can be read in that run.
		throw new IllegalArgumentException("Unknown company: " + companyName);
	}


    }



}
