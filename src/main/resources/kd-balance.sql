CREATE TABLE IF NOT EXISTS t_bal_balanceinfo (
    FID VARCHAR(36) PRIMARY KEY,
    FNumber VARCHAR(100),
    FBizAppId VARCHAR(36),
    FBalanceType VARCHAR(20),
    FTableName VARCHAR(100),
    FSnapshotTable VARCHAR(100),
    FPkFieldName VARCHAR(100),
    FSnapshotPolicy VARCHAR(10),
    FUpdatePolicy VARCHAR(10),
    FPluginClass VARCHAR,
    FMainOccCol VARCHAR(100),
    FFields VARCHAR,
    FTemplate BOOLEAN,
    FSysStatus VARCHAR(10),
    FCustStatus VARCHAR(10),
    FModifierId BIGINT,
    FModifyDate TIMESTAMP
);

CREATE TABLE IF NOT EXISTS t_bal_balanceinfo_l (
    FPKID VARCHAR(36) PRIMARY KEY,
    FID VARCHAR(36),
    FNumber VARCHAR(100),
    FName VARCHAR(255),
    FLocaleId VARCHAR(20)
);

CREATE TABLE IF NOT EXISTS T_BAL_UpdateRuleDesign (
    FID VARCHAR(36) PRIMARY KEY,
    FNumber VARCHAR(100),
    FType VARCHAR(10),
    FMasterId VARCHAR(36),
    FBizAppId VARCHAR(36),
    FData VARCHAR,
    FSourceEntityNumber VARCHAR(100),
    FBalanceTableNumber VARCHAR(100),
    FModifierId BIGINT,
    FModifyDate TIMESTAMP,
    FSysStatus VARCHAR(10)
);

CREATE TABLE IF NOT EXISTS T_BAL_UpdateRuleDesign_L (
    FID VARCHAR(36),
    FLocaleId VARCHAR(20),
    FName VARCHAR(255),
    PRIMARY KEY (FID, FLocaleId)
);

CREATE TABLE IF NOT EXISTS T_BAL_UpdateRule (
    FID VARCHAR(36),
    FNumber VARCHAR(100),
    FKey VARCHAR(100),
    FType INT,
    FData VARCHAR,
    PRIMARY KEY (FID, FKey)
);
