-- Stand-in for the platform's own tables that the balance module reads or writes.
CREATE TABLE IF NOT EXISTS t_meta_entitydesign (
    FID VARCHAR(36) PRIMARY KEY,
    FNumber VARCHAR(100),
    FSubsysId INT,
    FBizAppId VARCHAR(36)
);

CREATE TABLE IF NOT EXISTS t_meta_opbizruleset (
    FEntityNumber VARCHAR(100),
    FRuleKey VARCHAR(100),
    FOpKey VARCHAR(100)
);
